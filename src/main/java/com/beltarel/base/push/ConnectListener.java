/*
 * Receives the outcome of the service's asynchronous MQTT connect. On failure it rereads the token
 * into the service's clientId and, if the token is non-empty, sets a reconnect alarm. On success
 * it subscribes to the topic named by clientId and records the connected state.
 */
package com.beltarel.base.push;

import com.beltarel.base.util.DebugLog;
import com.beltarel.base.util.PhoneUtil;
import com.beltarel.base.util.device.AppPreferences;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttToken;

class ConnectListener implements IMqttActionListener {

	final SuperPahoService service;
	
	ConnectListener(SuperPahoService service){
		this.service = service;
	}
	
	@Override
	public void onFailure(IMqttToken token, Throwable exception) {
		service.clientId = AppPreferences.getToken();
		if(!PhoneUtil.isEmpty(service.clientId)){
			// 重连
			service.scheduleReconnect(service.lastAttemptTime);
		}
		DebugLog.logError("SuperService", "connect onFailure");
	
	}

	@Override
	public void onSuccess(IMqttToken token) {
		
		// 注册clientid
		DebugLog.logError("SuperService", "回调成功！注册设备id：" + service.clientId);
		service.subscribe(service.clientId);
		service.setConnectedState(true);

	}

}
