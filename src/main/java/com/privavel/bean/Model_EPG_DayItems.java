package com.privavel.bean;

/**
 * One day's entry of the live fragment's EPG map; no screen reads its content, so it holds no
 * fields.
 */
public class Model_EPG_DayItems {
}
