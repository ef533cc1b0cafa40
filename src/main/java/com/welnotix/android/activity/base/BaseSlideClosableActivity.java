package com.welnotix.android.activity.base;

import com.youngfeng.snake.annotations.EnableDragToClose;

/**
 * Base of the secondary pages: an ActionBarActivity that Snake (started in Application) lets the
 * user close by dragging it to the right.
 */
@EnableDragToClose
public class BaseSlideClosableActivity extends ActionBarActivity {
}
