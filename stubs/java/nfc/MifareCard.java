/*
 * Stand-in for an NFC reader with a MIFARE Classic (M1) card laid on it (a device): the card's 16
 * sectors of 4 blocks and each sector's key. tag() is the android.nfc.Tag the reader hands to the
 * program; the card answers its authentications (key A or B) and block reads from these blocks.
 */
package nfc;

import android.nfc.Tag;
import android.os.Bundle;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;

public class MifareCard {
    private final byte[] uid;
    private final byte[][] blocks = new byte[64][16];
    private final byte[][] keys = new byte[16][];
    private int authenticatedSector = -1;

    public MifareCard(byte[] uid) {
        this.uid = uid;
        for (int i = 0; i < keys.length; i++) {
            keys[i] = new byte[]{-1, -1, -1, -1, -1, -1};
        }
    }

    /** Writes data into a block of a sector (16 bytes at most). */
    public void write(int sector, int block, byte[] data) {
        System.arraycopy(data, 0, blocks[sector * 4 + block], 0, Math.min(16, data.length));
    }

    public void setKey(int sector, byte[] key) {
        keys[sector] = key.clone();
    }

    /** The tag of this card as the reader reports it (NFC-A, MIFARE Classic 1K). */
    public Tag tag() throws ReflectiveOperationException {
        Class<?> service = Class.forName("android.nfc.INfcTag");
        Object reader = Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[]{service},
                (proxy, method, args) -> answer(method, args));
        Bundle nfcA = new Bundle();
        nfcA.putShort("sak", (short) 0x08);
        nfcA.putByteArray("atqa", new byte[]{0x04, 0x00});
        Object[] values = {uid, new int[]{1, 8}, new Bundle[]{nfcA, new Bundle()}, 1, 0L, reader};
        for (Constructor<?> constructor : Tag.class.getDeclaredConstructors()) {
            Class<?>[] types = constructor.getParameterTypes();
            if (types.length >= 5 && types[0] == byte[].class && types[types.length - 1] == service) {
                Object[] used = types.length == 6 ? values
                        : new Object[]{values[0], values[1], values[2], values[3], values[5]};
                constructor.setAccessible(true);
                Tag tag = (Tag) constructor.newInstance(used);
                // the host's connect() does not reach the reader, so the card comes with M1 selected
                Tag.class.getDeclaredMethod("setConnectedTechnology", int.class).invoke(tag, 8);
                return tag;
            }
        }
        throw new NoSuchMethodException("android.nfc.Tag(id, techs, extras, handle, service)");
    }

    private Object answer(Method method, Object[] args) throws ReflectiveOperationException {
        switch (method.getName()) {
            case "isTagUpToDate":
            case "isPresent":
                return true;
            case "transceive":
                return transceive((byte[]) args[1]);
            default:
                Class<?> type = method.getReturnType();
                return type == boolean.class ? false : type == int.class ? 0 : type == long.class ? 0L : null;
        }
    }

    /** 0x60/0x61: authenticate a sector with key A/B; 0x30: read a block of the authenticated sector. */
    private synchronized Object transceive(byte[] command) throws ReflectiveOperationException {
        byte[] reply = null;
        int block = command[1] & 0xFF;
        if ((command[0] == 0x60 || command[0] == 0x61)
                && Arrays.equals(Arrays.copyOfRange(command, 6, 12), keys[block / 4])) {
            authenticatedSector = block / 4;
            reply = new byte[0];
        } else if (command[0] == 0x30 && block / 4 == authenticatedSector) {
            reply = blocks[block].clone();
        }
        return Class.forName("android.nfc.TransceiveResult").getConstructor(int.class, byte[].class)
                .newInstance(reply == null ? 1 : 0, reply);
    }
}
