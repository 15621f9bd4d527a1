package com.privavel.bean;

/**
 * @description: 上报
 */
public class TimeReport {
}
