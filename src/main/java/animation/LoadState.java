package animation;

/**
 * 加载状态
 */
public enum LoadState {
    /**
     * 默认无
     */
    NONE,
    /**
     * 加载中
     */
    LOADING,
    /**
     * 加载错误
     */
    ERROR,
    /**
     * 加载成功
     */
    COMPLETE,
    /**
     * 自定义状态
     */
    CUSTOM

}
