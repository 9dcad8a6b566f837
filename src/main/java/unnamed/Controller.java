/*
 * Four tasks that MessageDispatcher runs by message what 1 to 4.
 */
package unnamed;

public final class Controller {
    public final Runnable firstTask;
    public final Runnable secondTask;
    public final Runnable thirdTask;
    public final Runnable fourthTask;

    /**
     * The argument order fixes the mapping: the first argument runs for message what 1 and the
     * fourth for what 4.
     */
    public Controller(Runnable firstTask, Runnable secondTask, Runnable thirdTask, Runnable fourthTask) {
        this.firstTask = firstTask;
        this.secondTask = secondTask;
        this.thirdTask = thirdTask;
        this.fourthTask = fourthTask;
    }
}
