package com.bravorio.lguacehterbaruoffln;

import android.os.Binder;

/**
 * Hands a bound client the service itself (same process only).
 */
public class ServiceBinder<T> extends Binder {
    private final T service;

    public ServiceBinder(T service) {
        this.service = service;
    }

    public T getService() {
        return service;
    }
}
