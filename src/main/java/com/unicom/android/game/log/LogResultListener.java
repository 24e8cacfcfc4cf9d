/*
 * Receives true only when the server replies SUCCESS, otherwise false.
 */
package com.unicom.android.game.log;

/*
 * 数据上报结果回调接口，如果消费项目数据需要回显到ui，那么请实现某个ui的实现他。 
 */
public interface LogResultListener {
	
	public void onLogResult(boolean success);

}
