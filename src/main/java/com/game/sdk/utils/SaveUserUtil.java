/*
 * Stores the login name and an agent value as encrypted text files in a tianqi folder at the root
 * of external storage, and reads them back. Writes encrypt with AESUtils under
 * TQAppService.saveUserSeed, and reads decrypt with the same seed, so both sides depend on it. The
 * user file holds two encrypted parts joined by an underscore, which getUserName and
 * getUserPassword split apart; the agent file holds a single encrypted value.
 */
package com.game.sdk.utils;

import android.os.Environment;
import android.util.Log;

import com.game.sdk.manager.TQAppService;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Writer;

public class SaveUserUtil {

	private static final String TAG = "SaveUserUtil";

	// 判断文件是否存在
	private static boolean filesExit(String filePath, String fileName) {
		// A file counts as present only when it exists and is non-empty, so a zero-length file
		// reads as missing.
		boolean bool = false;
		try {
			File f = new File(filePath, fileName);
			if (f.exists() && f.length() > 0) {
				bool = true;
			}
		} catch (Exception er) {
			Logger.msg("SaveUserUtil,filesUserExit: 文件不存在");
		}
		return bool;
	}

	// 判断tianqi目录下的文件是否存在
	public static boolean filesUserExit(String path) {
		// When storage is not mounted, getSDCardPath returns an empty string, so the path becomes
		// /tianqi at the filesystem root.
		return filesExit(getSDCardPath() + "/tianqi", path);
	}

	// 取出代理信息
	public static String getAgent() {
		String agent = getFilesContent(getSDCardPath() + "/tianqi", "agent");
		return AESUtils.decrypt(TQAppService.saveUserSeed, agent);
	}

	/**
	 * 得到文件的内容
	 * 
	 * @param filePath
	 * @param fileName
	 * @return
	 */
	public static String getFilesContent(String filePath, String fileName) {
		String content = "";
		if (filesExit(filePath, fileName)) {
			File file = new File(filePath, fileName);
			FileInputStream inputStream;
			try {
				inputStream = new FileInputStream(file);
				InputStreamReader inputStreamReader = new InputStreamReader(
						inputStream);
				BufferedReader reader = new BufferedReader(inputStreamReader);
				StringBuffer sb = new StringBuffer();
				String line;
				// readLine strips line terminators, so multi-line content is joined with no
				// separators. content is set only after the whole read, so an IOException leaves
				// the empty string.
				while ((line = reader.readLine()) != null) {
					sb.append(line);
				}
				content = sb.toString();
				reader.close();

			} catch (IOException e) {
				e.printStackTrace();
			}

		}
		return content;
	}

	// 获取存储卡的目录
	public static String getSDCardPath() {
		String path = "";
		if (isExistSDCard()) {
			path = Environment.getExternalStorageDirectory().toString();
		}
		return path;
	}

	/**
	 * 得到user文件内容
	 * 
	 * @return
	 */
	public static String getUserContent() {
		return getFilesContent(getSDCardPath() + "/tianqi", "user");
	}

	public static String getUserName() {
		// Part 0 of the underscore-split content is the encrypted name that saveCurrentUser wrote
		// first.
		String[] userInfos = getUserContent().split("_");
		return AESUtils.decrypt(TQAppService.saveUserSeed, userInfos[0]);
	}

	public static String getUserPassword() {
		String[] userInfos = getUserContent().split("_");
		return AESUtils.decrypt(TQAppService.saveUserSeed, userInfos[1]);
	}

	// 判断是否装入存储卡
	public static boolean isExistSDCard() {
		boolean exist = false;
		String sdStatus = Environment.getExternalStorageState();
		// Only MEDIA_MOUNTED counts; a read-only mount reports false.
		if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) {
			exist = false;
		} else {
			exist = true;
		}
		return exist;
	}

	private static File makeFilePath(String filePath, String fileName) {
		File file = null;
		makeRootDirectory(filePath);
		try {
			file = new File(filePath, fileName);
			if (!file.exists()) {
				file.createNewFile();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return file;
	}

	public static void makeRootDirectory(String filePath) {
		File file = null;
		try {
			file = new File(filePath);
			if (!file.exists()) {
				// mkdir creates only the last path segment, so this depends on the parent already
				// existing.
				file.mkdir();
			}
		} catch (Exception e) {
			Log.i("error:", e + "");
		}
	}

	// 保存代理商信息
	public static boolean saveCurrentAgent(String agent) {
		boolean result = false;
		if (isExistSDCard()) {
			try {
				agent = AESUtils.encrypt(TQAppService.saveUserSeed, agent);

				String path = getSDCardPath() + "/tianqi";
				// makeFilePath creates the folder and an empty file first. The check below repeats
				// this with mkdirs, which also creates any missing parents.
				makeFilePath(path, "agent");
				String strFilePath = path + "/" + "agent";

				File fileAgent = new File(strFilePath);
				if (!fileAgent.exists()) {
					fileAgent.getParentFile().mkdirs();
					fileAgent.createNewFile();
				}
				// FileWriter truncates the file, so each call replaces the stored value. result
				// becomes true only after the write and close succeed.
				Writer writer = new FileWriter(fileAgent);
				writer.write(agent);
				writer.flush();
				writer.close();
				result = true;
			} catch (Exception e) {
				Logger.msg("TestFile," + "Error on write File:" + e);
			}
		}
		return result;
	}

	// 保存当前用户名；存储卡上的文件其他应用可读，密码不写入，只留空
	public static boolean saveCurrentUser(String userName, String password) {
		boolean result = false;
		if (isExistSDCard()) {
			try {
				userName = AESUtils.encrypt(TQAppService.saveUserSeed, userName);
				// An encrypted empty string fills the second part, keeping the name_part layout
				// that getUserPassword splits on.
				password = AESUtils.encrypt(TQAppService.saveUserSeed, "");

				String path = getSDCardPath() + "/tianqi";
				makeFilePath(path, "user");
				String strFilePath = path + "/" + "user";

				File fileUser = new File(strFilePath);
				if (!fileUser.exists()) {
					fileUser.getParentFile().mkdirs();
					fileUser.createNewFile();
				}
				Writer writer = new FileWriter(fileUser);
				writer.write(userName + "_" + password);
				writer.flush();
				writer.close();
				result = true;
			} catch (Exception e) {
				Logger.msg("TestFile," + "Error on write File:" + e);
			}
		}
		return result;
	}

}
