package com.belvotia.util;

/**
 * 游戏交给SDK保存的游戏对象（Operate.setOperateGame）
 */
public interface OperateGame {
}
