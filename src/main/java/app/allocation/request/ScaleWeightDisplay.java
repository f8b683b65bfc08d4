/*
 * Shows live electronic-scale weights in a text view. startWeighingWithMultiplier puts the
 * instance on the Otto bus and starts the scale from ScaleManager. Each ScaleEvent is scaled by
 * the multiplier and posted to the view's thread. refreshDisplay then redraws only when the
 * reading changes or first repeats. The optional unit code switches the shown value to the default
 * unit.
 */
package app.allocation.request;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.valririo.www.app.AppConfig;
import cn.valririo.www.hardware.electronic_scale.ElectronicScale;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.ScaleEvent;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.ScaleWeightUtil;

import java.math.BigDecimal;

import app.scale.ScaleManager;

import com.squareup.otto.Subscribe;

import app.log.AppLog;

//电子称显示
public class ScaleWeightDisplay {

  private TextView display;
  private ElectronicScale scale = null;
  private boolean registered = false;
  /**
   * Factor applied to every incoming weight before it is shown; replaced on each start call.
   */
  private BigDecimal multiplier = BigDecimal.ONE;
  /**
   * Last distinct scaled weight drawn; it survives restarts, so the first reading after a restart
   * may count as a repeat.
   */
  private BigDecimal lastWeight = null;
  /**
   * Becomes true once a reading repeats lastWeight, and tells refreshDisplay to skip later
   * identical readings.
   */
  private boolean stable = false;

  private String unitCode;

  /**
   * 开始称重
   *
   * @param result 接收重量的文本框
   * @return 电子称是否连接成功
   */
  public boolean startWeighing(TextView result) {
    return startWeighingWithMultiplier(result, BigDecimal.ONE);
  }

  /**
   * 开始称重
   *
   * @param result     接收重量的文本框
   * @param mulQty     称重所得重量乘以此数之后再显示在文本框中
   * @return 电子称是否连接成功
   */
  public boolean startWeighingWithMultiplier(TextView result, BigDecimal mulQty) {
    // Registers on the bus once per instance. Later calls only replace the text view, multiplier
    // and scale. The instance leaves the bus when the text view leaves its window (its screen is
    // closed), and a later start registers it again.
    if (!registered) {
      registered = true;
      BusProvider.getInstance().register(this);
      result.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
        @Override
        public void onViewAttachedToWindow(View v) {
        }

        @Override
        public void onViewDetachedFromWindow(View v) {
          v.removeOnAttachStateChangeListener(this);
          registered = false;
          BusProvider.getInstance().unregister(ScaleWeightDisplay.this);
        }
      });
    }

    // These are replaced even when no scale is found and false is returned.
    this.display = result;
    this.multiplier = mulQty;
    scale = ScaleManager.getScale();
    if (scale != null) {
      stable = false;
      scale.start();
      result.setText("0");
      return true;
    }

    return false;
  }

  /**
   * Latest scaled weight, written on the bus thread and read by refreshDisplay after the post.
   */
  private BigDecimal weight = BigDecimal.ZERO;

  @Subscribe
  public void onScaleEvent(ScaleEvent event) {
    BigDecimal newWeight = event.getWeight();
    if (newWeight != null) {
      // A null weight keeps the previous value and causes no redraw.
      this.weight = newWeight.multiply(multiplier);
    }

    AppLog.i("ScaleHelper ScaleEvent = " + this.weight + " mulQty:" + multiplier);
    if (newWeight != null && display != null && display.getVisibility() == View.VISIBLE) {
      display.post(new Runnable() {

        @Override
        public void run() {
          refreshDisplay();
        }
      });
    }
  }

  private void refreshDisplay() {
    // Equality uses compareTo, so 1.20 equals 1.2. Readings 1.2, 1.2, 1.2 draw, draw again as
    // stable, then skip.
    if (lastWeight != null && lastWeight.compareTo(weight) == 0) {
      if (stable) {
        return;
      }

      stable = true;
    } else {
      lastWeight = weight;
      stable = false;
    }

    String displayContent = NumberUtil2.formatNumber(lastWeight) ;
    //根据商品单位将重量转换，显示转换单位后的重量
    if (AppConfig.weightUnitConversion && !TextUtils.isEmpty(unitCode)) {
        displayContent = NumberUtil2.formatNumber(ScaleWeightUtil.convertToDefaultUnit(unitCode, lastWeight));
    }

    display.setText(displayContent);
  }

  //仅仅设置
  public String getUnitCode() {
    return unitCode;
  }

  public void setUnitCode(String unitCode) {
    this.unitCode = unitCode;
  }


}
