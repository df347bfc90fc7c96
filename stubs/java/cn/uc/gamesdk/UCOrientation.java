// Stand-in for the UC game SDK's screen orientation.
package cn.uc.gamesdk;

public enum UCOrientation {
	PORTRAIT
}
