package com.privavel.bean;

/**
 * Posted before the app exits so that open screens close; carries no data.
 */
public class FinishEvent {
}
