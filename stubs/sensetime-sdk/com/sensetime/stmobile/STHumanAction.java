// Stand-in for SenseTime STMobile's older STHumanAction; the same result as the model one, which
// it extends, so either kind of caller can take it.
package com.sensetime.stmobile;

public class STHumanAction extends com.sensetime.stmobile.model.STHumanAction {
}
