/*
 * Keeps a gesture password as the SHA-1 digest of its cell sequence. saveLockPattern writes the
 * digest to gesture.key and sets gestureValue true. checkPattern hashes the drawn pattern the same
 * way and compares it byte for byte with the file. clearLock deletes the file and sets the flag
 * false. Saving and checking both go through patternToString and patternToHash, so they agree on
 * the encoding.
 */
package com.galrolin.huax.utils;

import android.content.Context;

import com.galrolin.huax.custom.LockPatternView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.List;

/**
 * @description 手势密码的保存、校验与清除。只保存图案的SHA-1摘要，放在应用私有目录的文件里；
 *              同时把偏好 gestureValue（手势密码开关）置为是否已保存图案。
 */
public class LockPatternUtils {

	private static final String LOCK_PATTERN_FILE = "gesture.key";

	private Context context;

	public LockPatternUtils(Context context) {
		this.context = context;
	}

	/**
	 * 是否已保存手势密码
	 */
	public boolean savedPatternExists() {
		File file = new File(context.getFilesDir(), LOCK_PATTERN_FILE);
		// An empty file counts as no saved pattern.
		return file.exists() && file.length() > 0;
	}

	/**
	 * 清除手势密码
	 */
	public void clearLock() {
		new File(context.getFilesDir(), LOCK_PATTERN_FILE).delete();
		SharedPreferencesUtils.saveBoolean(context, "gestureValue", false);
	}

	/**
	 * 保存手势密码
	 */
	public void saveLockPattern(List<LockPatternView.Cell> pattern) {
		try {
			FileOutputStream out = context.openFileOutput(LOCK_PATTERN_FILE, Context.MODE_PRIVATE);
			out.write(patternToHash(pattern));
			out.close();
			SharedPreferencesUtils.saveBoolean(context, "gestureValue", true);
		} catch (IOException e) {
			e.printStackTrace();
			// A failed write may leave a partial file, so clearLock removes it and turns the flag
			// off.
			clearLock();
		}
	}

	/**
	 * 校验手势密码，与保存的一致时返回true
	 */
	public boolean checkPattern(List<LockPatternView.Cell> pattern) {
		File file = new File(context.getFilesDir(), LOCK_PATTERN_FILE);
		try {
			FileInputStream in = new FileInputStream(file);
			// A missing file throws FileNotFoundException, which the catch turns into false.
			byte[] stored = new byte[(int) file.length()];
			int read = in.read(stored);
			in.close();
			// A short read, or a stored length other than the digest's, makes this false.
			return read == stored.length && Arrays.equals(stored, patternToHash(pattern));
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * 把图案转成字符串，每个点为其序号 0-8（行*3+列）
	 */
	private static String patternToString(List<LockPatternView.Cell> pattern) {
		StringBuilder sb = new StringBuilder();
		for (LockPatternView.Cell cell : pattern) {
			// With index row * 3 + column, the cells (0,0),(1,1),(2,2) give "048".
			sb.append(cell.getRow() * 3 + cell.getColumn());
		}
		return sb.toString();
	}

	private static byte[] patternToHash(List<LockPatternView.Cell> pattern) {
		try {
			MessageDigest md = MessageDigest.getInstance("SHA-1");
			return md.digest(patternToString(pattern).getBytes("UTF-8"));
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}
}
