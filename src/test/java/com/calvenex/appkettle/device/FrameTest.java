/*
 * Checks the two framings used on the kettle link. Hex "AA" frames travel as strings: AcrossUtils
 * escapes an AA after the start marker as AA55, HexUtils computes length and checksum, and
 * getDataMsgs and verifyMsg split and check them. Socket frames are "##", a four-character hex
 * head, a body and "&&", which MessageDecoder turns into messages. The decoder is fed through an
 * EmbeddedChannel, with each frame split at every byte. Config.ENCRYPT_ENABLED is a static switch,
 * set back to false after each test.
 */
package com.calvenex.appkettle.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.calvenex.appkettle.common.utils.AcrossUtils;
import com.calvenex.appkettle.common.utils.HexUtils;
import com.telbevan.telbevan.common.Config;
import com.telbevan.telbevan.network.socket.MessageDecoder;
import com.telbevan.telbevan.network.socket.message.CommandMessage;
import com.telbevan.telbevan.network.socket.message.KeepAliveMessage;
import com.telbevan.telbevan.network.socket.message.MessageBase;
import com.telbevan.telbevan.util.Crypto;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import io.netty.buffer.Unpooled;
import io.netty.channel.embedded.EmbeddedChannel;

/** The "AA" frames inside data2/data3, and the "##" frames on the socket as MessageDecoder reads them. */
@RunWith(RobolectricTestRunner.class)
public class FrameTest {

	// 36 reply from user 1001 (0x3E9), serial 5, content C8 AA: the AA inside is sent as AA55.
	private static final String STATUS = "AA000E00000000000003E905360000C8AA5503";
	// 41 reply whose checksum is AA itself, so the checksum goes out as AA55.
	private static final String SUM_AA = "AA000D00000000000003E90641000015AA55";

	@After
	public void plain() {
		// The switch is static, so leaving it on would carry over to later tests.
		Config.ENCRYPT_ENABLED = false;
	}

	@Test
	public void lengthChecksumAndEscaping() {
		// 2+6+1+1+2+2 = 14 bytes, 28 hex characters, hence the length 000E.
		String body = "0000" + "0000000003E9" + "05" + "36" + "0000" + "C8AA";
		assertEquals("000E", HexUtils.getAcrossHexFrameLength(body));
		// The length is prefixed before escaping, and the checksum below is taken over the escaped
		// text.
		String escaped = AcrossUtils.replaceAllAA2AA55("000E" + body);
		assertEquals("000E00000000000003E905360000C8AA55", escaped);
		assertEquals("03", HexUtils.getAcrossSignHex(escaped));
		// The checksum of this frame comes out as AA itself, and escaping turns it into AA55.
		assertEquals("AA55", AcrossUtils.replaceAllAA2AA55(HexUtils.getAcrossSignHex("000D00000000000003E906410000" + "15")));
		// Unescaping gives back the text before escaping.
		assertEquals("000E" + body, AcrossUtils.replaceAllAA55ToAA(escaped));
	}

	@Test
	public void framesSplitOnlyAtUnescapedAaAndVerify() {
		// The leading "00" before the first AA is dropped, and the AA55 inside each frame does not
		// split it.
		Object[] msgs = AcrossUtils.getDataMsgs("00" + STATUS + SUM_AA);
		assertEquals(2, msgs.length);
		assertEquals(STATUS, msgs[0]);
		assertEquals(SUM_AA, msgs[1]);
		assertTrue(AcrossUtils.verifyMsg(STATUS));
		assertTrue(AcrossUtils.verifyMsg(SUM_AA));
		// Changing one content byte fails verification.
		assertFalse(AcrossUtils.verifyMsg(STATUS.replace("C8", "C9")));
		String m = AcrossUtils.replaceAllAA55ToAA(STATUS);
		// After unescaping, "AA"+"000E"+"0000"+"0000000003E9"+"05" fills characters 0 to 23, so
		// the command sits at 24 and 25, and the content starts at 30 and stops before the two
		// checksum characters.
		assertEquals("36", m.substring(24, 26));
		assertEquals("C8AA", m.substring(30, m.length() - 2));
	}

	@Test
	public void socketFramesDecodeWhereverTheReadsSplit() throws Exception {
		String json = new JSONObject().put("wifi_cmd", 62).put("imei", "K1").put("data3", STATUS).toString();
		// The head is the body length as four lowercase hex digits.
		byte[] plain = frame(String.format("%04x", json.length()), json.getBytes(StandardCharsets.UTF_8));
		assertDecodes(plain, json);
		Config.ENCRYPT_ENABLED = true;
		byte[] cipher = Crypto.getInstance().encrypt(json);
		// An encrypted frame's head is "8" followed by the cipher length in three hex digits.
		assertDecodes(frame(String.format("8%03x", cipher.length), cipher), json);
		EmbeddedChannel ch = new EmbeddedChannel(new MessageDecoder());
		// Two frames in one buffer come out as two messages, in order.
		ch.writeInbound(Unpooled.wrappedBuffer(frame("000b", "KeepConnect".getBytes()), plain));
		assertTrue(ch.readInbound() instanceof KeepAliveMessage);
		assertEquals(json, ((MessageBase) ch.readInbound()).getContent());
	}

	private static void assertDecodes(byte[] frame, String json) {
		// Each cut from 1 to length-1 delivers the frame in two writes.
		for (int cut = 1; cut < frame.length; cut++) {
			EmbeddedChannel ch = new EmbeddedChannel(new MessageDecoder());
			ch.writeInbound(Unpooled.wrappedBuffer(frame, 0, cut));
			ch.writeInbound(Unpooled.wrappedBuffer(frame, cut, frame.length - cut));
			Object m = ch.readInbound();
			assertTrue("cut at " + cut, m instanceof CommandMessage);
			assertEquals(json, ((CommandMessage) m).getContent());
			// Exactly one message per frame.
			assertNull(ch.readInbound());
		}
	}

	/**
	 * Wraps body as "##", head, body, "&&".
	 */
	private static byte[] frame(String head, byte[] body) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.writeBytes(("##" + head).getBytes(StandardCharsets.US_ASCII));
		out.writeBytes(body);
		out.writeBytes("&&".getBytes(StandardCharsets.US_ASCII));
		return out.toByteArray();
	}
}
