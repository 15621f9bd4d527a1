package com.lanvelor.model;

/**
 * The "stars" object of DramaVideoResp. No screen reads it, so it holds no fields.
 */
public class Stars {
}
