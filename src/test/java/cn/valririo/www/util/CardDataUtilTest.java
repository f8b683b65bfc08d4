package cn.valririo.www.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;

import app.kitchen.AppSettings;
import nfc.MifareCard;

/**
 * An M1 card's block is read from the sector and block, with the key, that the M1Card settings
 * name, and formatted as they say; a card whose sector has another key gives nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class CardDataUtilTest {

    @Test
    public void theBlockOfTheSettingsIsReadWithTheirKeyAndFormat() throws Exception {
        AppSettings.setCardSector(2);
        AppSettings.setCardBlock(1);
        AppSettings.setCardPassword("A0A1A2A3A4A5");
        AppSettings.setCardDataType(1); // text
        AppSettings.setCardStartSymbol(";");
        AppSettings.setCardEndSymbol("?");
        MifareCard card = new MifareCard(new byte[]{1, 2, 3, 4});
        card.setKey(2, new byte[]{(byte) 0xA0, (byte) 0xA1, (byte) 0xA2, (byte) 0xA3, (byte) 0xA4, (byte) 0xA5});
        card.write(2, 1, "VIP10086".getBytes(StandardCharsets.US_ASCII));
        card.write(2, 0, "OTHER".getBytes(StandardCharsets.US_ASCII));

        assertEquals(";VIP10086?", CardDataUtil.readCardData(card.tag()));

        card.setKey(2, new byte[]{1, 1, 1, 1, 1, 1});
        assertNull(CardDataUtil.readCardData(card.tag()));
    }
}
