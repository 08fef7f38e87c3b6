package com.fennovex.live_impl.ui.listview.utils

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * 水平方向无限流式布局
 */
class HorizontalLooperLayoutManager : RecyclerView.LayoutManager() {
    private val tag = "HLooperLayoutManager"
    private var looping = true
    override fun generateDefaultLayoutParams(): RecyclerView.LayoutParams {
        return RecyclerView.LayoutParams(
            RecyclerView.LayoutParams.WRAP_CONTENT,
            RecyclerView.LayoutParams.WRAP_CONTENT
        )
    }

    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        // An empty adapter leaves no children, and scrolling then returns 0 because there is no
        // first or last child.
        if(itemCount<=0){
            removeAndRecycleAllViews(recycler)
            return
        }
        // No views are placed during pre-layout, so predictive item animations get nothing to
        // start from.
        if(state.isPreLayout){
            return
        }
        // The first child's position and left edge, so a relayout keeps the scroll position.
        val anchor = getChildAt(0)
        val start = if (anchor == null) 0 else maxOf(getPosition(anchor), 0)
        //先把item都放进暂存区
        detachAndScrapAttachedViews(recycler)
        //从首个child的位置起顺序layout，到末尾后接0
        var allChildCount = itemCount
        var used = anchor?.left ?: 0
        // Children are laid out left to right from the first child's position (position 0 at
        // first), wrapping past the last one. The loop stops after the first child that crosses
        // the right edge, so at most one child sticks out past it.
        for (i in 0 until allChildCount){
            var child = recycler.getViewForPosition((start + i) % allChildCount)
            addView(child)
            measureChildWithMargins(child,0,0)
            var childW = getDecoratedMeasuredWidth(child)
            var childH = getDecoratedMeasuredHeight(child)
            //确认测量矩形
            val left = used
            // Every child is top-aligned at 0 with its own measured height.
            val top = 0
            val right = used + childW
            val bottom = 0+childH
            //布局
            layoutDecorated(child,left,top,right,bottom)

            used += childW
            if(used > width){
                break
            }
        }

    }

    override fun canScrollHorizontally(): Boolean {
        return true
    }

    override fun canScrollVertically(): Boolean {
        return false
    }

    override fun scrollHorizontallyBy(
        dx: Int,
        recycler: RecyclerView.Recycler,
        state: RecyclerView.State
    ): Int {
        var ret = dx
        // The scroll amount is either the full dx or 0, and each call adds at most one child.
        var scroll = fillOnScroll(dx,recycler,state)
        if(scroll==0){
            return  0
        }
        StringBuilder().append("scrollHorizontallyBy: ").append(scroll)
        // A positive dx moves content left, so children are offset by the negated amount.
        offsetChildrenHorizontal(scroll * -1)
        //检测并移除离开屏幕的childView
        recycleOffscreenViews(dx,recycler,state)
        ret = scroll
        return ret
    }

    private fun fillOnScroll(dxParam: Int, recycler: RecyclerView.Recycler, state: RecyclerView.State): Int{
        var ret = dxParam
        if(ret>0){//向右移动, 右侧检查是否需要添加view
            var lastView = getChildAt(childCount-1)?:return 0
            var lastPos = getPosition(lastView)
            var lastEnd = lastView.right
            StringBuilder().append("scrollHorizontallyBy: lastPos==").append(lastPos).append("===").append(lastEnd).append("===").append(width)
            // A child is added only while the last child, once scrolled by dx, ends inside the
            // view. It goes flush against that child's right edge.
            if(lastView.right - ret < width){//需要添加新的childView
                //获取新的childView
                var newChild : View? = null
                // When looping, position 0 follows itemCount-1, so scrolling right never runs out
                // of items.
                if(lastPos == itemCount-1){
                    //最后一个已经完全显示到屏幕上了
                    if(looping){
                        //已到结尾,重置取新view
                        newChild = recycler.getViewForPosition(0)
                    }else{
                        //到底，不向右滚动了
                        ret = 0
                    }
                }else{
                    //正常取+1的view
                    newChild = recycler.getViewForPosition(lastPos+1)
                }
                if(newChild ==null){
                    //如果view尝试失败，则不向右滚动了
                    return ret
                }else{
                    addView(newChild)
                    measureChildWithMargins(newChild,0,0)
                    var childW = getDecoratedMeasuredWidth(newChild)
                    var childH = getDecoratedMeasuredHeight(newChild)
                    layoutDecorated(newChild,lastView.right,0,lastView.right+childW,childH)
                    StringBuilder().append("scrollHorizontallyBy: dx===").append(ret)

                }
            }
        }else{//向左移动，左侧检查是否需要添加view
            var firstView = getChildAt(0)?:return 0
            var firstPos = getPosition(firstView)
            StringBuilder().append("scrollHorizontallyBy: firstPos=").append(firstPos)
            // A left edge at or past 0, once scrolled by dx, means a gap would show at the start,
            // so one earlier item is put before it.
            if(firstView.left - ret >= 0){//需要添加新的childView
                var newChild : View? = null
                if(firstPos == 0){
                    //到底了
                    if(looping){//可循环，取最后一个
                        // When looping, the last position comes before position 0.
                        newChild = recycler.getViewForPosition(itemCount-1)
                    }else{//不可循环，则到底了
                        ret = 0
                    }
                }else{//正常取前一个view
                    newChild = recycler.getViewForPosition(firstPos-1)
                }
                if(newChild==null){
                    //到底不再向左滚动了
                    return 0
                }else{
                    // Inserting at index 0 keeps child order equal to screen order, which
                    // getChildAt(0) and getChildAt(childCount-1) depend on.
                    addView(newChild,0)
                    measureChildWithMargins(newChild,0,0)
                    var childW = getDecoratedMeasuredWidth(newChild)
                    var childH = getDecoratedMeasuredHeight(newChild)
                    layoutDecorated(newChild,firstView.left-childW,0,firstView.left,childH)
                }
            }
        }
        StringBuilder().append("scrollHorizontallyBy: dx").append("=dx==").append(ret)
        return ret
    }

    private fun recycleOffscreenViews(dx: Int, recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        for(i in 0 until childCount){
            var child = getChildAt(i)?:continue
            // Only children that are fully off screen on the side being scrolled away from are
            // recycled.
            if(dx>0 && child.right<0){//右滚动，移除最左侧屏幕外的view
                removeAndRecycleView(child,recycler)
                var newChildCount = childCount
                StringBuilder().append("循环: 移除 一个view ").append(" childCount=").append(newChildCount)
            }else if(dx<=0 && child.left > width){//左滚动，移除最右侧屏幕外的childView
                removeAndRecycleView(child,recycler)
                var newChildCount = childCount
                StringBuilder().append("循环: 移除 一个view ").append(" childCount=").append(newChildCount)
            }
        }
    }
}
