/*
 * Carries a list of NiuzhiEntity objects in one object; the list is stored and returned as given
 * and stays null until set.
 */
package xd.lormerio.app.core.entity;

import java.util.List;

import xd.lormerio.app.entity.NiuzhiEntity;

/**
 * EventBus通知
 *
 */
public class NiuzhiEventBus {

    private List<NiuzhiEntity> data;

    public List<NiuzhiEntity> getData() {
        return data;
    }

    public void setData(List<NiuzhiEntity> data) {
        this.data = data;
    }
}
