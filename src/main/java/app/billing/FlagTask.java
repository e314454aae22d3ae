/*
 * Runs one of the two callbacks held by a CallbackPair: first when taskType is 0, second for any
 * other value.
 */
package app.billing;

import callbacks.CallbackPair;

public final class FlagTask implements Runnable {
    public final int taskType;
    public final CallbackPair owner;

    @Override
    public final void run() {
        switch (taskType) {
            default:
                owner.second.run();
                return;
            case 0:
                owner.first.run();
                return;
        }
    }

    public FlagTask(CallbackPair owner, int taskType) {
        this.taskType = taskType;
        this.owner = owner;
    }
}
