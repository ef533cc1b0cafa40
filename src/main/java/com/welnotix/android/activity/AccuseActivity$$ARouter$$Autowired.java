/*
 * Copies route extras into an AccuseActivity's fields when ARouter injects it. It sets starName,
 * mStarId and accuseType, and each field keeps its current value when its extra is absent.
 */
package com.welnotix.android.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class AccuseActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    AccuseActivity substitute = (AccuseActivity)target;
    // getExtras() is null when the intent carries no extras, so the check keeps the default name
    // instead of failing.
    substitute.starName = substitute.getIntent().getExtras() == null ? substitute.starName : substitute.getIntent().getExtras().getString("starName", substitute.starName);
    substitute.mStarId = substitute.getIntent().getLongExtra("mStarId", substitute.mStarId);
    substitute.accuseType = substitute.getIntent().getIntExtra("accuseType", substitute.accuseType);
  }
}
