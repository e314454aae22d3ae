package app.billing;

import callbacks.CallbackPair;

public final class FlagTask implements Runnable {
    public final int taskType;
    public final CallbackPair owner;

    @Override
    public final void run() {
        int type = this.taskType;
        CallbackPair owner = this.owner;
        switch (type) {
            default:
                ((Action) owner.second).run();
                return;
            case 0:
                ((Action) owner.first).run();
                return;
        }
    }

    public FlagTask(CallbackPair owner, int taskType) {
        this.taskType = taskType;
        this.owner = owner;
    }
}
