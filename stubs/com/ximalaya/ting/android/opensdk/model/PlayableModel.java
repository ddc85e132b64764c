// Stand-in for the Ximalaya open SDK's PlayableModel: something the player can play.
package com.ximalaya.ting.android.opensdk.model;

public class PlayableModel {
}
