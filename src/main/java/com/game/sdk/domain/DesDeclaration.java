package com.game.sdk.domain;

/**
 * Declared by TQAppService; the SDK holds no DES data of its own.
 */
public class DesDeclaration {
}
