/*
 * Immutable event that carries the id of the dissolved family to subscribers.
 */
package com.jalrolio.common.event;

/**
 * 家庭解散
 */
public class FamilyDissolveEvent {

    private final long fid;

    public FamilyDissolveEvent(long fid) {
        this.fid = fid;
    }

    public long getFid() {
        return fid;
    }
}
