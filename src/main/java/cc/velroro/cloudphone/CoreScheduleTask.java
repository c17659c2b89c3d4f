/*
 * On each Timer tick, posts the controller's iterate runnable to its handler, so the core iterates
 * on the handler's thread, not the timer's.
 */
package cc.velroro.cloudphone;

import java.util.TimerTask;

class CoreScheduleTask extends TimerTask{
    final CallManager2 controller;
    
    CoreScheduleTask(CallManager2 callController) {
        controller = callController;
    }

    @Override
    public void run() {
         controller.handler.post(controller.iterateRunnable);
    }   
}
