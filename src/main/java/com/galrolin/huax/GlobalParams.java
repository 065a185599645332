/*
 * Holds process-wide mutable flags plus one shared TaskHandler and TaskLock pair that MainActivity
 * reads and cancels on resume.
 */
package com.galrolin.huax;

import com.galrolin.huax.receiver.TaskHandler;
import com.galrolin.huax.receiver.TaskLock;

public class GlobalParams {
	/** 是否启用Wap版付款 */
	public static boolean isWap = false;
	/** 屏幕宽度 */
	public static int winWidth = 0;
	/** 是否登录 */
	public static boolean isLogin = false;

	/**触发图形密码验证*/
	public static boolean isVerifyed=false;

	/**标识是否为返回键触发后台验证返回键*/
	public static boolean flag=false;
	//后台进行防止任务
	public static TaskHandler taskHandler = new TaskHandler();
	/**
	 * Static fields initialise in textual order, so taskHandler must stay declared above this
	 * line.
	 */
	public static TaskLock taskLock = new TaskLock(taskHandler);
}
