/*
 * Base IModule whose lifecycle callbacks all do nothing and whose isAutoCreate, isExist and
 * isEnable all return true, so a module subclass overrides only the steps and flags it needs.
 */
package com.selrorix.plugin.module.abs;

import android.content.Intent;

import com.selrorix.plugin.module.IModule;

public abstract class AbstractModule implements IModule {

    @Override
    public boolean isAutoCreate() {
        return true;
    }

    @Override
    public void createModule() {

    }

    @Override
    public void startModule() {

    }

    @Override
    public void startModule(Intent intent) {
    }

    @Override
    public void terminateModule() {

    }

    @Override
    public boolean isExist() {
        return true;
    }

    @Override
    public boolean isEnable() {
        return true;
    }

    @Override
    public void destroyModule() {

    }

    @Override
    public void finishModule() {

    }

}
