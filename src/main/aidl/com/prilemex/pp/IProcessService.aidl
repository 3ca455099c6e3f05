package com.prilemex.pp;

// Lets another process start and stop the step counter (step/RemoteService implements it).
interface IProcessService {
    void startService();
    void stopService();
}
