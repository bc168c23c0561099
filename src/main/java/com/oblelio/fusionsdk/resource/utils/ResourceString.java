package com.oblelio.fusionsdk.resource.utils;

/**
 * The host app's strings by name, once CustomResourceMgmt has its context.
 */
public class ResourceString {

    public static String getString(String name) {
        // An unknown name gives id 0, and getString then throws Resources.NotFoundException.
        return CustomResourceMgmt.context.getString(CustomResourceMgmt.id(name, "string"));
    }
}
