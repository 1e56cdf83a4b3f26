/*
 * Serves as the client-wide MQTT callback. A lost connection rereads the token and schedules a
 * reconnect when the token is non-empty. Each arriving payload is decoded as UTF-8 and handed to
 * the service's dispatchMessages, which splits it into separate messages.
 */
package com.beltarel.base.push;

import com.beltarel.base.util.DebugLog;
import com.beltarel.base.util.PhoneUtil;
import com.beltarel.base.util.device.AppPreferences;

import java.io.UnsupportedEncodingException;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttMessage;

class PushCallback  implements MqttCallback {
	
	final SuperPahoService service;
	
	PushCallback(SuperPahoService service){
		this.service = service;
	}
	
	@Override
	public void connectionLost(Throwable cause)
	{
		service.clientId = AppPreferences.getToken();
		if(!PhoneUtil.isEmpty(service.clientId)){
			// 连接丢失后重连
			service.scheduleReconnect(service.lastAttemptTime);
		}
		DebugLog.logError("SuperService", "onDisconnected");
	}

	@Override
	public void deliveryComplete(IMqttDeliveryToken token)
	{
		System.out.println("deliveryComplete---------" + token.isComplete());
	}

	@Override
	public void messageArrived(String topic, MqttMessage msg)
	{
		DebugLog.logError("SuperService", "onPublish");
		// （处理接受到的消息）
		byte[] pattern = msg.getPayload();

		String content = null;
		try
		{
			// Every Java platform must support UTF-8, so the catch below is not expected to run.
			content = new String(pattern, "utf-8");
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		DebugLog.logError("SuperService", "-->" + content);
		service.dispatchMessages(content);
	}
	
}
