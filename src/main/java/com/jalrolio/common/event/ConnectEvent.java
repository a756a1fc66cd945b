package com.jalrolio.common.event;

/**
 * MQTT 已连接（含重连）
 */
public class ConnectEvent {
}
