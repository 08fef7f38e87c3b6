package app.refresh;

import com.scwang.smart.refresh.layout.api.RefreshFooter;
import com.scwang.smart.refresh.layout.api.RefreshHeader;

/**
 * One implementation receives attach, ready and state changes plus header and footer animator,
 * moving, release and finish events. Header and footer methods mirror each other, and each
 * Released method takes the stretched height before the original height.
 */
public interface RefreshCallbacks extends LayoutAttachListener, LayoutReadyListener, StateListener {

    /**
     * header开始执行动画
     *
     * @param header       下拉头
     * @param height       高度
     * @param extendHeight 拉伸高度
     */
    void onHeaderStartAnimator(RefreshHeader header, int height, int extendHeight);

    /**
     * footer开始执行动画
     *
     * @param footer       上拉头
     * @param height       高度
     * @param extendHeight 拉伸高度
     */
    void onFooterStartAnimator(RefreshFooter footer, int height, int extendHeight);

    /**
     * footer释放时事件
     * @param footer       上拉头
     * @param success      裁定情况
     * @param percent      下拉百分比
     * @param offset       下拉偏移量
     * @param extendFooterHeight footer高度
     * @param footerHeight       原始的footer高度
     */
    void onFooterReleased(RefreshFooter footer, boolean success, float percent, int offset, int extendFooterHeight, int footerHeight);

    /**
     * 刷新移动事件
     * @param footer      上拉头
     * @param footerHeight   Footer高度
     * @param maxDragHeight       最大下拉高度
     */
    void onFooterMoving(RefreshFooter footer, int footerHeight, int maxDragHeight);
    /**
     * footer消失回弹后事件
     * @param footer       上拉头
     * @param success      刷新是否成功
     */
    void onFooterFinish(RefreshFooter footer, boolean success);


    /**
     * header消失回弹后事件
     * @param header       下拉头
     * @param success      刷新是否成功
     */
    void onHeaderFinish(RefreshHeader header, boolean success);

    /**
     * 刷新移动事件
     * @param header      下拉头
     * @param headerHeight   header高度
     * @param maxDragHeight       最大下拉高度
     */
    void onHeaderMoving(RefreshHeader header, int headerHeight, int maxDragHeight);

    /**
     * header释放时事件
     * @param header       下拉头
     * @param success      裁定情况
     * @param percent      下拉百分比
     * @param offset       下拉偏移量
     * @param extendFooterHeight header高度
     * @param footerHeight       原始的header高度
     */
    void onHeaderReleased(RefreshHeader header, boolean success, float percent, int offset, int extendFooterHeight, int footerHeight);

}
