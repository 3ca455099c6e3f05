/*
 * Service that keeps StepService alive and lets bound clients start or stop it through an
 * IProcessService binder. On creation and on every memory-trim callback, keepService1 asks
 * Utils.isProessRunning whether the process named by Process_Name is alive. If that process is not
 * running, it starts StepService through the same stub that bound clients call.
 */
package com.prilemex.pp.step;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.annotation.Nullable;

import com.prilemex.pp.IProcessService;

public class RemoteService extends Service {
    private String Process_Name = "com.example.servicetest2:remoteservice";



    @Override
    public void onCreate() {
        super.onCreate();
        keepService1();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Clients receive the stub itself; IProcessService.Stub is a Binder, so the cast holds.
        return (IBinder) startS1;
    }

    @Override
    public void onTrimMemory(int level) {
        keepService1();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate this service after it is killed, which runs
        // onCreate and its check again.
        return START_STICKY;
    }
    /**
     * Both methods use the base context, so starting or stopping StepService does not depend on
     * the caller's process.
     */
    private IProcessService startS1 = new IProcessService.Stub() {
        @Override
        public void stopService() throws RemoteException {
            Intent i = new Intent(RemoteService.this.getBaseContext(),
                    StepService.class);
            RemoteService.this.getBaseContext().stopService(i);
        }

        @Override
        public void startService() throws RemoteException {
            Intent i = new Intent(RemoteService.this.getBaseContext(),
                    StepService.class);
            RemoteService.this.getBaseContext().startService(i);
        }
    };
    //检测服务是否运行
    private void keepService1(){
        boolean isRun = Utils.isProessRunning(this,Process_Name);
        if(!isRun){
            try {
                startS1.startService();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
}
