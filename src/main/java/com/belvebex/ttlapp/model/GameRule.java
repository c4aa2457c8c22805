package com.belvebex.ttlapp.model;

/**
 * 游戏规则(规则介绍页预留，暂无字段)
 */
public class GameRule {
}
