// Stand-in for ShareSDK cn.sharesdk.system.text.ShortMessage: the SMS share platform (only its name).
package cn.sharesdk.system.text;

public class ShortMessage {
	public static final String NAME = "ShortMessage";
}
