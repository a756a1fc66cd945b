/*
 * Serializable gateway record returned by Api.smartcenters, with its locks nested inside. locks is
 * whatever list Gson built and is null when the cloud sends none.
 */
package com.jalrolio.common.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 智慧中心（网关）及其下的门锁
 */
public class SmartCenter implements Serializable {

    private String id;
    private String name;
    private List<Lock> locks;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<Lock> getLocks() {
        return locks;
    }

    public void setLocks(List<Lock> locks) {
        this.locks = locks;
    }
}
