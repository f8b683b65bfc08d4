package e6;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import voice.VoiceMessage;

/**
 * Turns a VoiceMessage into the keys of the clips that SoundPlayer says one after another: the
 * pay name and the action as whole phrases, the amount read out in Chinese numerals with "点" and
 * "元" (12.5 gives 拾 贰 点 伍 元), then the closing phrase; all of it twice when the message
 * repeats. A phrase with no clip of its own is still listed: the player skips it.
 */
public final class VoiceMessageParser {
    private static final String[] DIGITS = {"零", "壹", "贰", "叁", "肆", "伍", "陆", "柒", "捌", "玖"};
    private static final String[] UNITS = {"", "拾", "佰", "仟"};
    private static final String[] SECTIONS = {"", "万", "亿"};

    private VoiceMessageParser() {
    }

    public static List<String> parse(VoiceMessage message) {
        List<String> keys = new ArrayList<>();
        if (message == null) {
            return keys;
        }
        addPhrase(keys, message.getPayName());
        addPhrase(keys, message.getAction());
        if (message.getAmount() != null) {
            keys.addAll(readAmount(message.getAmount()));
        }
        addPhrase(keys, message.getSuffix());
        if (message.isRepeat() && !keys.isEmpty()) {
            keys.addAll(new ArrayList<>(keys));
        }
        return keys;
    }

    private static void addPhrase(List<String> keys, String phrase) {
        if (phrase != null && !phrase.isEmpty()) {
            keys.add(phrase);
        }
    }

    /** The amount's keys; text that is no number gives none. */
    static List<String> readAmount(String text) {
        List<String> keys = new ArrayList<>();
        BigDecimal amount;
        try {
            amount = new BigDecimal(text.replace(",", "").trim()).abs().stripTrailingZeros();
        } catch (NumberFormatException e) {
            return keys;
        }
        String plain = amount.toPlainString();
        int dot = plain.indexOf('.');
        String integer = dot < 0 ? plain : plain.substring(0, dot);
        keys.addAll(readInteger(integer));
        if (dot >= 0) {
            keys.add("点");
            for (char c : plain.substring(dot + 1).toCharArray()) {
                keys.add(DIGITS[c - '0']);
            }
        }
        keys.add("元");
        return keys;
    }

    private static List<String> readInteger(String integer) {
        List<String> keys = new ArrayList<>();
        long value = Long.parseLong(integer);
        if (value == 0) {
            keys.add(DIGITS[0]);
            return keys;
        }
        // Sections of four digits from the highest, each followed by its section unit (万, 亿).
        List<Integer> sections = new ArrayList<>();
        while (value > 0) {
            sections.add(0, (int) (value % 10000));
            value /= 10000;
        }
        boolean zeroBefore = false;
        for (int s = 0; s < sections.size(); s++) {
            int section = sections.get(s);
            if (section == 0) {
                zeroBefore = true;
                continue;
            }
            if (!keys.isEmpty() && (zeroBefore || section < 1000)) {
                keys.add(DIGITS[0]);
            }
            zeroBefore = false;
            boolean zeroPending = false;
            for (int pos = 3, div = 1000; pos >= 0; pos--, div /= 10) {
                int digit = section / div % 10;
                if (digit == 0) {
                    zeroPending = section % 10000 / div > 0 || zeroPending;
                    continue;
                }
                if (zeroPending && section / div / 10 > 0) {
                    keys.add(DIGITS[0]);
                }
                zeroPending = false;
                // 10 to 19 at the head are said 拾, 拾壹 ... rather than 壹拾.
                if (!(digit == 1 && pos == 1 && keys.isEmpty())) {
                    keys.add(DIGITS[digit]);
                }
                if (pos > 0) {
                    keys.add(UNITS[pos]);
                }
            }
            int sectionIndex = sections.size() - 1 - s;
            if (sectionIndex > 0) {
                keys.add(SECTIONS[Math.min(sectionIndex, SECTIONS.length - 1)]);
            }
        }
        return keys;
    }
}
