package com.renrorio.snly.activity;

class HomeActivityClosure6x2 implements Runnable{
    final HomeActivityClosure6 handler;

    HomeActivityClosure6x2(HomeActivityClosure6 handler) {
        this.handler = handler;
    }

    public void run(){
        handler.activity.sqliteHelper.addAd(handler.activity.advertisementBeans);
    }
}
