package com.privavel.bean;

/**
 * @description: 重新登陆
 */
public class ReLoginEvent {
}
