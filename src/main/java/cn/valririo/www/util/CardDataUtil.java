/*
 * Turns bytes read from a MIFARE Classic card (the tag UID or one block) into a display string
 * shaped by an M1Card configuration. readCardData reloads that configuration through getCard and
 * picks UID or block mode from AppSettings. It passes the bytes to formatBytes, while
 * readBlockData connects, authenticates the sector with authenticateSector and reads one block.
 * formatBytes and formatRawBytes choose an encoding by the card's data type and cut the text with
 * cutByCardRange. They drop results that isInvalidData rejects and wrap the rest in the configured
 * start and end symbols, and the last built configuration is shared through the static cachedCard.
 */
package cn.valririo.www.util;

import android.nfc.Tag;
import android.nfc.TagLostException;
import android.nfc.tech.MifareClassic;
import android.text.TextUtils;
import android.util.Base64;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.M1Card;

import java.io.IOException;
import java.math.BigInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.discount.SellingManager;
import app.kitchen.AppSettings;
import cn.valririo.www.log.AppLogger;
import app.resource.ResourceIds;
import app.log.AppLog;

public class CardDataUtil {

    /**
     * Encodes each byte as two lowercase hex digits, high nibble first, so {0x3A, 0x05} gives
     * "3a05"; null or empty input returns null rather than an empty string.
     */
    public static String toHexString(byte[] arr) {
        String result = "";
        if (arr != null && arr.length > 0) {
            char[] buffer = new char[2];
            for (int i = 0; i < arr.length; i++) {
                // Masking with 0x0F after the shift discards the sign bits a negative byte brings
                // in, so 0xFF still yields 'f'.
                buffer[0] = Character.forDigit((arr[i] >>> 4) & 0x0F, 16);
                buffer[1] = Character.forDigit(arr[i] & 0x0F, 16);
                result += new String(buffer);
            }
        } else {
            return null;
        }
        return result;
    }

    /**
     * 16进制 ---> ascii
     */
    private static String hexToText(String input) {
        StringBuilder sbu = new StringBuilder();
        boolean isStartContent = false;
        for (int i = 0; i < input.length() - 1; i += 2) {
            // 每2位取出,化成成10进制,并且强制为 char
            String sub = input.substring(i, i + 2);
            if (sub.equals("00")) {
                if (isStartContent) {
                    continue;
                }
            } else {
                isStartContent = true;
            }
            // parseInt throws NumberFormatException on a pair that is not hex; formatBytes catches
            // it, formatRawBytes lets it propagate.
            char data = (char) Integer.parseInt(sub, 16);
            // 把10进制换成ascii
            sbu.append(data);

        }
        return sbu.toString();
    }


    /**
     * Last configuration built by getCard; it is reused only when getCard is called with
     * needReload false.
     */
    public static M1Card cachedCard;

    /**
     * Keeps characters from icCardStart up to, not including, icCardEnd, clamping the end to the
     * string length. With start 2 and end 6, "a1b2c3d4" becomes "b2c3" and "a1b2" becomes "b2".
     * The string is returned unchanged when StringUtils.isNotEmpty rejects it, when start is not
     * below its length, or when start is not below end.
     */
    private static String cutByCardRange(M1Card card, String dataString) {
        if (StringUtils.isNotEmpty(dataString)) {
            if (card.getIcCardStart() < dataString.length() && card.getIcCardStart() < card.getIcCardEnd()) {
                if (dataString.length() < card.getIcCardEnd()) {
                    dataString = dataString.substring(card.getIcCardStart());
                } else {
                    dataString = dataString.substring(card.getIcCardStart(), card.getIcCardEnd());
                }
            }
        }
        return dataString;
    }

    /**
     * 对byte数组格式化为字符串，根据M1Card的所配置的参数，做不同的格式化
     */
    public static String formatBytes(M1Card card, byte[] bytes) {
        // Empty input stops before any configuration work; a null card falls back to freshly
        // reloaded settings.
        if (bytes == null || bytes.length == 0) {
            return null;
        }
        if (card == null) {
            card = getCard(true);
        }
        if (card == null) {
            AppLogger.getInstance().logError("formatByte2String 异常：M1Card 配置为空");
            return null;
        }

        // Codes 0 to 7 select: hex, text from hex pairs, Base64, SellingManager.encodeBytes,
        // DataConverter.convertHex, decimal of the hex, three-byte little-endian number,
        // NumberUtil2.toNumberString; other codes give null. Type 4 cuts before converting, while
        // types 0 to 3 and 7 convert first and cut the result.
        int dataType = card.getCardDataType();
        String dataString;
        try {
            if (dataType == 0) {
                //原始数据
                dataString = cutByCardRange(card, toHexString(bytes));
            } else if (dataType == 1) {
                //文本
                dataString = cutByCardRange(card, hexToText(toHexString(bytes)));
            } else if (dataType == 2) {
                //Base64
                dataString = cutByCardRange(card, new String(Base64.encode(bytes, Base64.DEFAULT)));
            } else if (dataType == 3) {
                dataString = cutByCardRange(card, SellingManager.encodeBytes(bytes));
            } else if (dataType == 4) {
                //hex
                dataString = DataConverter.convertHex(cutByCardRange(card, toHexString(bytes)));
            } else if (dataType == 5) {
                //HEX十进制
                String data = cutByCardRange(card, toHexString(bytes));
                // Reads the cut hex as one non-negative base-16 number, so "01ff" becomes "511".
                BigInteger big = new BigInteger(data, 16);
                dataString = big.toString();
            } else if (dataType == 6) {
                // 前三个字节按小端序组成整数，补足8位
                if (bytes.length >= 3) {
                    // bytes[0] is the low byte: {0x01, 0x02, 0x03} gives 0x030201 = 197121,
                    // printed as "00197121". The largest value, 16777215, still fits in eight
                    // digits, and no range cutting is applied here.
                    int i = ((bytes[2] & 0xFF) << 16)
                            | ((bytes[1] & 0xFF) << 8)
                            | (bytes[0] & 0xFF);

                    dataString = String.format("%08d", i);
                    AppLog.info("输出结果：" + dataString);
                } else {
                    dataString = null;
                }
            } else if (dataType == 7) {
                dataString = cutByCardRange(card, NumberUtil2.toNumberString(toHexString(bytes)));
            } else {
                dataString = null;
            }
        } catch (Exception e) {
            AppLogger.getInstance().logError("formatByte2String 异常：" + e.toString());
            return null;
        }
        AppLog.debug("chl", "dataString = " + dataString);
        // A result that isInvalidData rejects is treated as unreadable, so callers see null
        // instead of garbled text.
        if (!TextUtils.isEmpty(dataString) && isInvalidData(dataString)) {
            return null;
        }
        if (StringUtils.isEmpty(dataString)) {
            return null;
        }
        // Symbols are added after validation, so they never count toward the invalid-character
        // check.
        dataString = card.getIcCardStartSymbel() + dataString + card.getIcCardEndSymbel();
        AppLog.debug("chl", "sub  dataString = " + dataString);
        return dataString;
    }

    /**
     * With needReload false a cached card is reused. Otherwise, or when nothing is cached yet, a
     * new M1Card is built from the current AppSettings values and replaces cachedCard.
     */
    public static M1Card getCard(boolean needReload) {
        M1Card card = null;
        if (!needReload) {
            if (cachedCard != null) {
                card = cachedCard;
            }
        }
        if (card == null) {
            int sector = AppSettings.getSectorIndex();
            int block = AppSettings.getBlockIndex();
            String key = AppSettings.getKeyString();
            int start = AppSettings.getIcCardStart();
            int end = AppSettings.getIcCardEnd();
            int dataType = AppSettings.getCardDataType();
            int dataLength = AppSettings.getDataLength();
            String startSymbol = AppSettings.getStartSymbol();
            String endSymbol = AppSettings.getEndSymbol();

            card = new M1Card(sector, block, key, start, end, dataType, dataLength, startSymbol, endSymbol);
            cachedCard = card;
        }


        return card;
    }

    /**
     * 根据sector、block 读取数据并格式化返回
     */
    public static String readCardData(Tag tag) {
        if (tag == null) {
            AppLog.debug("chl", "getIdOrBlockData tag is null");
            return null;
        }

        // Reloading on every call makes setting changes apply to the next scan. Sector, block and
        // key for the block read are taken from AppSettings again, not from this card.
        M1Card card = getCard(true);

        // UID mode needs no authentication; in block mode a failed readBlockData returns null,
        // which formatBytes turns into null.
        if (AppSettings.isReadByUid()) {
            //读取uid
            return formatBytes(card, tag.getId());
        } else {
            //读取扇区-区块数据
            byte[] data = readBlockData(tag, AppSettings.getSectorIndex(), AppSettings.getBlockIndex(), AppSettings.getKeyString());
            return formatBytes(card, data);
        }
    }

    /**
     * 验证字符串是否乱码
     */
    private static boolean isInvalidData(String info) {
        // Whitespace is stripped, then Unicode punctuation (\p{P}), then the rest is trimmed. An
        // empty remainder counts as invalid, as does any character that is neither a letter or
        // digit nor in the range 4e00 to 9fa5. Symbols outside \p{P}, such as '+' or '=',
        // therefore mark the string invalid, and an exception counts as valid.
        try {
            String regEx = "\\s*|\t*|\r*|\n*";
            Pattern p = Pattern.compile(regEx);
            Matcher m = p.matcher(info);
            String str = m.replaceAll("");
            str = str.replaceAll("\\p{P}", "").trim();
            char[] chars = str.toCharArray();
            if (chars != null && chars.length == 0) {
                return true;
            }
            int count = chars != null ? chars.length : 0;
            for (int i = 0; i < count; ++i) {
                if (!Character.isLetterOrDigit(chars[i]) && !(chars[i] + "").matches("[\u4e00-\u9fa5]+")) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Tries key A first and key B only when A fails, with the same key bytes for both; IOException
     * from the tag reaches the caller.
     */
    public static boolean authenticateSector(MifareClassic mfc, int index, byte[] key) throws IOException {
        if (mfc.authenticateSectorWithKeyA(index, key)) {
            return true;
        } else if (mfc.authenticateSectorWithKeyB(index, key)) {
            return true;
        }
        return false;
    }

    /**
     * Like formatBytes, but decodes the bytes as characters with the platform default charset, so
     * for type 1 they must already spell hex digits. Only types 0 to 4 are handled, and conversion
     * exceptions are not caught here.
     */
    public static String formatRawBytes(M1Card card, byte[] bytesData) {
        if (bytesData == null || bytesData.length == 0) {
            return null;
        }
        if (card == null) {
            card = getCard(true);
        }
        if (card == null) {
            AppLogger.getInstance().logError("mt3_cardIdformatByte2String 异常：M1Card 配置为空");
            return null;
        }

        int cardDataType = card.getCardDataType();
        String result0;
        if (cardDataType == 0) {
            result0 = cutByCardRange(card, new String(bytesData));
        } else if (cardDataType == 1) {
            result0 = cutByCardRange(card, hexToText(new String(bytesData)));
        } else if (cardDataType == 2) {
            result0 = cutByCardRange(card, new String(Base64.encode(bytesData, 0)));
        } else if (cardDataType == 3) {
            result0 = cutByCardRange(card, SellingManager.encodeBytes(bytesData));
        } else if (cardDataType == 4) {
            result0 = cutByCardRange(card, new String(bytesData));
            result0 = DataConverter.convertHex(result0);
        } else {
            result0 = null;
        }
        AppLog.debug("chl", "dataString = " + result0);
        if (!TextUtils.isEmpty(result0) && isInvalidData(result0)) {
            return null;
        }
        if (StringUtils.isEmpty(result0)) {
            return null;
        }
        result0 = card.getIcCardStartSymbel() + result0 + card.getIcCardEndSymbel();
        AppLog.debug("chl", "sub  dataString = " + result0);
        return result0;
    }

    /**
     * Returns the block's bytes, or null when the sector or block index is out of range,
     * authentication fails or any exception occurs; failures also show a message to the user.
     */
    public static byte[] readBlockData(Tag tag, int curSector, int curBlock, String key) {
        byte[] result = null;
        MifareClassic classicTag = null;
        classicTag = MifareClassic.get(tag);
        try {
            classicTag.connect();
            // Size, type and counts feed only the debug log and the sector bound check below.
            int size = classicTag.getSize();
            int type = classicTag.getType();
            int blockCount = classicTag.getBlockCount();
            int sectorCount = classicTag.getSectorCount();
            StringBuilder metaInfo = new StringBuilder();
            String tagType = "";
            switch (type) {
                case MifareClassic.TYPE_CLASSIC:
                    tagType = "TYPE_CLASSIC";
                    break;
                case MifareClassic.TYPE_PLUS:
                    tagType = "TYPE_PLUS";
                    break;
                case MifareClassic.TYPE_PRO:
                    tagType = "TYPE_PRO";
                    break;
                case MifareClassic.TYPE_UNKNOWN:
                    tagType = "TYPE_UNKNOWN";
                    break;
            }
            metaInfo.append("卡片类型：").append(tagType).append("\n")
                    .append("共").append(sectorCount).append("个扇区").append("\n")
                    .append("共").append(blockCount).append("个块").append("\n")
                    .append("存储空间: ").append(size).append("B").append("\n");
            AppLog.debug("chl", "metaInfo == " + metaInfo.toString());


            if (curSector >= sectorCount) {
                AppLog.debug("chl", "xxxxxx---->" + "curSector = " + curSector + " 大于sectorCount，sectorCount = " + sectorCount);
                return null;
            }
            // An empty key setting falls back to MifareClassic.KEY_DEFAULT; otherwise the text is
            // parsed as hex by StringUtils.hexToBytes.
            byte[] keyData = MifareClassic.KEY_DEFAULT;
            if (StringUtils.isNotEmpty(key)) {
                keyData = StringUtils.hexToBytes(key);
            }
            if (authenticateSector(classicTag, curSector, keyData)) {
                StringBuilder sectorDetails = new StringBuilder().append("Sector ").append(curSector).append(":验证成功").append("\n");
                int blockCountInSector = classicTag.getBlockCountInSector(curSector);
                // curBlock is relative to the sector: sectorToBlock gives the sector's first
                // absolute block. So sector 1 with curBlock 2, on a card with four blocks per
                // sector, reads absolute block 6.
                int blockStartIndex = classicTag.sectorToBlock(curSector);
                if (curBlock >= blockCountInSector) {
                    AppLog.debug("chl", "xxxxxx---->" + "curBlock = " + curBlock + " 大于blockCount，blockCount = " + blockCountInSector);
                    return null;
                }
                byte[] data = classicTag.readBlock(blockStartIndex + curBlock);
                result = data;
                AppLog.debug("chl", sectorDetails.append("BlockIndex ").append(blockStartIndex).append(" : ").append(data).append("\n").toString());
            } else {
                AppLog.debug("chl", "Sector " + curSector + ":验证失败" + "\n");
                // An authentication failure is shown to the user as a key error and leaves result
                // null.
                ManagerApp.getInstance().showMessage(ResourceIds.password_error);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // TagLostException means the card left the field during the read, so the user is told
            // not to remove it; other errors show their own text.
            if (e instanceof TagLostException) {
                ManagerApp.getInstance().showMessage(ResourceIds.do_not_remove_the_card);
            } else {
                ManagerApp.getInstance().showMessage(e.toString());
            }
        } finally {
            // Closing in finally releases the tag connection on every path, including the early
            // null returns.
            if (classicTag != null) {
                try {
                    classicTag.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

}
