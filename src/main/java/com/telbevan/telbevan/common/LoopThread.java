/*
 * Abstract thread whose run calls the subclass's step and then sleeps 1 ms; an
 * InterruptedException from either ends run silently, and stopLoop interrupts the thread.
 */
package com.telbevan.telbevan.common;

public abstract class LoopThread extends Thread {

    /**
     * 循环单元
     *
     * @throws InterruptedException 中断
     */
    public abstract void step() throws InterruptedException;

    @Override
    public void run() {
        try {
            step();
            sleep(1);
        } catch (InterruptedException ignored) {
        }
    }

    /**
     * 停止循环
     */
    public void stopLoop() {
        interrupt();
    }
}
