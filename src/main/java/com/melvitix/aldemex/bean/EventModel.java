package com.melvitix.aldemex.bean;

/**
 * An EventBus message: a type code (e.g. 24 = city changed) and its data.
 */
public class EventModel<T> {
    private final int type;
    private final T data;

    public EventModel(int type, T data) {
        this.type = type;
        this.data = data;
    }

    public int getType() {
        return type;
    }

    public T getData() {
        return data;
    }
}
