package com.beltarel.base.home;

import com.beltarel.base.AppConstants;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Test helper: runs Debian's mosquitto on a free loopback port as a child process, points the app's
 * MQTT address (port 1883 of the address setting) at it, and publishes as the server would.
 */
final class Broker {
    final int port;
    final File log;
    private Process process;

    Broker() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        log = File.createTempFile("mosquitto", ".log");
        start();
        String setting = System.getProperty(AppConstants.SERVER_SETTING);
        System.setProperty(AppConstants.SERVER_SETTING, (setting == null ? "127.0.0.1" : setting) + ";1883=" + port);
    }

    /** Starts (again) the broker on the same port and waits until it listens. */
    void start() throws Exception {
        process = new ProcessBuilder("mosquitto", "-p", String.valueOf(port), "-v")
                .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.appendTo(log)).start();
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            try (Socket socket = new Socket("127.0.0.1", port)) {
                return;
            } catch (Exception e) {
                if (System.currentTimeMillis() > end) throw new IllegalStateException("mosquitto did not start", e);
                Thread.sleep(50);
            }
        }
    }

    /** Ends the broker process, which drops every client's connection. */
    void kill() throws Exception {
        process.destroy();
        process.waitFor();
    }

    /** How many clients with a broker-given id (the app connects with an empty one) have connected. */
    int appConnections() throws Exception {
        String text = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
        return text.split("New client connected from .* as auto-", -1).length - 1;
    }

    void publish(String topic, String payload) throws Exception {
        MqttClient client = new MqttClient("tcp://127.0.0.1:" + port, "test-publisher", new MemoryPersistence());
        client.connect();
        client.publish(topic, new MqttMessage(payload.getBytes(StandardCharsets.UTF_8)));
        client.disconnect();
        client.close();
    }

    void stop() throws Exception {
        kill();
        log.delete();
        System.clearProperty(AppConstants.SERVER_SETTING);
    }
}
