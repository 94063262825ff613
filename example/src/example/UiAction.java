package example;

/** Example action contributed with RunOnMainThread="true". */
public class UiAction extends WorkerAction {
}
