package cn.valririo.www.valririo_pos_android_new.base;

/**
 * Base of the screens that take a payment on an external terminal (card or PAX devices): the
 * terminal's handler is attached to such a screen and ends it with the payment's result.
 */
public class BaseExtPayActivity extends BaseActivity {
}
