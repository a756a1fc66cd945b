package com.jalrolio.common.event;

/**
 * 收到家庭邀请
 */
public class InvitationEvent {
}
