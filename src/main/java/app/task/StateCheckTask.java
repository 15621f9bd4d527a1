/*
 * Runs as a TimerTask that keeps the user's session alive and counts failures in MyApplication's
 * retry counter. Return code 0 resets the counter. Codes below 201 add one. A code MyApplication
 * accepts jumps it straight to 2. When the counter equals 2, a StateEvent carrying the code is
 * posted on the default EventBus.
 */
package app.task;

import com.lanvelor.model.UserResp;
import com.privavel.MyApplication;
import com.privavel.bean.StateEvent;

import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

/**
 * 不停的检查当前用户的最新状态
 */
public class StateCheckTask extends TimerTask {
    public final MyApplication app;

    public StateCheckTask(MyApplication app) {
        this.app = app;
    }

    @Override
    public void run() {
        MyApplication.logger.debug("TimerTask run......");
        UserResp resp = app.getVideoApi().keepAliveSession();
        // No response changes nothing, so the counter keeps its value for the next run.
        if (resp == null) {
            return;
        }
        if (resp.getRet_code() == 0) {
            MyApplication.setRetryCount(app, 0);
            return;
        }

        // Covers negative codes too; from a reset counter, two such responses in a row give 1 then
        // 2 and post the event, while a third gives 3 and does not post.
        if (resp.getRet_code() < 201) {
            MyApplication.incrementRetryCount(app);
        } else if (MyApplication.isSupportedCodeOf(app, resp.getRet_code())) {
            MyApplication.setRetryCount(app, 2);
        }
        MyApplication.logger.debug("TimerTask stateErrorCount......" + MyApplication.getRetryCount(app));
        // Compares for equality only, so the event is posted each run the counter sits at exactly
        // 2. An unaccepted code of 201 or above leaves the counter unchanged and can post again.
        if (MyApplication.getRetryCount(app) == 2) {
            EventBus.getDefault().post(new StateEvent(-1, resp.getRet_code()));
        }
    }
}
