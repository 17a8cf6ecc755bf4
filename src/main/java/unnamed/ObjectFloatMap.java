package unnamed;

import java.util.Arrays;

/**
 * Open-addressing map from keys to primitive floats. Each slot has one control byte: 0x80 empty,
 * 0xFE deleted, 0xFF the end sentinel, and 0..127 a full slot holding the low 7 bits of the key's
 * hash. Control bytes are packed eight per long and scanned eight at a time.
 */
public final class ObjectFloatMap {
    public long[] control = CapacityUtils.EMPTY_LONGS;
    public Object[] keys = EmptyObjects.EMPTY_OBJECTS;
    public float[] values = EmptyFloats.EMPTY_FLOATS;
    /**
     * Serves both as the slot count and as the probe mask. Slot index capacityMask holds the
     * sentinel byte, which neither findInsertSlot nor a hash match selects.
     */
    public int capacityMask;
    public int size;
    public int growthLeft;

    public ObjectFloatMap(int size) {
        if (size < 0) {
            Preconditions.reject("Capacity must be a positive value.");
            throw null;
        }
        allocate(CapacityUtils.capacityForSize(size));
    }

    /**
     * Returns the first empty or deleted slot on the probe sequence from hash1. The bit test flags
     * bytes with the high bit set and bit 0 clear, which leaves out the 0xFF sentinel. Probing
     * steps by 8, 16, 24 and so on, so at least one empty or deleted slot must exist for the loop
     * to end.
     */
    public final int findInsertSlot(int hash1) {
        int capacityMask1 = this.capacityMask;
        int i = hash1 & capacityMask1;
        int s = 0;
        while (true) {
            long[] data1 = this.control;
            int i1 = i >> 3;
            int off = (i & 7) << 3;
            long a = data1[i1] >>> off;
            // Reads the eight control bytes starting at slot i, even when they straddle two longs.
            // When off is 0 the mask is zero, because a Java shift by 64 is a shift by 0 and would
            // OR in the next long unshifted. This relies on the extra trailing long in control.
            long b = ((data1[i1 + 1] << 64 - off) & (-(long) off >> 63)) | a;
            long mask = b & (~b << 7) & -9187201950435737472L;
            if (mask != 0) {
                return (i + (Long.numberOfTrailingZeros(mask) >> 3)) & capacityMask1;
            }
            s += 8;
            i = (i + s) & capacityMask1;
        }
    }

    public final int indexOf(Object key) {
        int s = 0;
        // Must match the hashing in put and in both rehash loops, or stored keys are not found. A
        // null key hashes as 0.
        int hash1 = (key != null ? key.hashCode() : 0) * -862048943;
        int hash = hash1 ^ (hash1 << 16);
        // The low 7 bits go into the control byte; the bits above pick the start slot.
        int controlHash = hash & 127;
        int capacityMask1 = this.capacityMask;
        int i = hash >>> 7;
        while (true) {
            int i1 = i & capacityMask1;
            long[] data = this.control;
            int i2 = i1 >> 3;
            int off = (i1 & 7) << 3;
            long a = data[i2] >>> off;
            long b = ((data[i2 + 1] << 64 - off) & (-(long) off >> 63)) | a;
            // XOR with the hash byte repeated eight times zeroes every byte equal to controlHash,
            // and the next line flags zero bytes. A flag can be a false hit, which the key
            // comparison rejects.
            long m = controlHash * 72340172838076673L ^ b;
            for (long x1 = ~m & (m - 72340172838076673L) & -9187201950435737472L; x1 != 0; x1 &= x1 - 1) {
                int index = ((Long.numberOfTrailingZeros(x1) >> 3) + i1) & capacityMask1;
                if (ObjectEquality.equal(this.keys[index], key)) {
                    return index;
                }
            }
            // Flags only 0x80 bytes, because deleted 0xFE and sentinel 0xFF have bit 1 set. An
            // empty slot ends the probe, but deleted slots do not.
            long x2 = b & (~b << 6) & -9187201950435737472L;
            if (x2 != 0) {
                return -1;
            }
            s += 8;
            i = i1 + s;
        }
    }

    /**
     * Replaces control, keys and values together. growthLeft counts the current size against the
     * new load limit, so entries moved in afterwards are already accounted for.
     */
    public final void allocate(int newCapacity) {
        long[] control;
        int m2 = newCapacity > 0 ? Math.max(7, CapacityUtils.nextPowerOfTwo(newCapacity)) : 0;
        this.capacityMask = m2;
        if (m2 == 0) {
            control = CapacityUtils.EMPTY_LONGS;
        } else {
            // One byte per slot plus the sentinel, rounded up to whole longs, plus one long
            // mirroring the first slots. With 15 slots: (15 + 15) & ~7 = 24, giving 3 longs.
            int size = ((m2 + 15) & (~7)) >> 3;
            long[] m1 = new long[size];
            Arrays.fill(m1, 0, size, -9187201950435737472L);
            control = m1;
        }
        this.control = control;
        int idx = m2 >> 3;
        // Writes 0xFF into the byte of slot index m2 as the end sentinel.
        long mask = 255L << ((m2 & 7) << 3);
        long value = control[idx];
        control[idx] = (value & ~mask) | mask;
        this.growthLeft = CapacityUtils.loadLimit(this.capacityMask) - this.size;
        this.keys = new Object[m2];
        this.values = new float[m2];
    }

    /**
     * key must be non-null, since its hashCode is called directly. An existing equal key gets its
     * key and value replaced. Otherwise the entry takes the first empty or deleted slot on its
     * probe sequence.
     */
    public final void put(String key, float value) {
        int hash1 = key.hashCode() * -862048943;
        int hash2 = hash1 ^ (hash1 << 16);
        int hash3 = hash2 >>> 7;
        int controlHash = hash2 & 127;
        int capacityMask1 = this.capacityMask;
        int i = hash3 & capacityMask1;
        int s = 0;
        while (true) {
            long[] data = this.control;
            int i1 = i >> 3;
            int off = (i & 7) << 3;
            long a = data[i1] >>> off;
            long b = ((-(long) off >> 63) & (data[i1 + 1] << 64 - off)) | a;
            long m = b ^ controlHash * 72340172838076673L;
            long x1 = (m - 72340172838076673L) & ~m & -9187201950435737472L;
            while (x1 != 0) {
                int index = ((Long.numberOfTrailingZeros(x1) >> 3) + i) & capacityMask1;
                if (ObjectEquality.equal(this.keys[index], key)) {
                    this.keys[index] = key;
                    this.values[index] = value;
                    return;
                }
                x1 &= x1 - 1;
            }
            long x2 = b & (~b << 6) & -9187201950435737472L;
            if (x2 != 0) {
                int insert = findInsertSlot(hash3);
                // Storage is reorganised only when no growth is left and the chosen slot is empty.
                // Reusing a deleted slot does not consume growth.
                if (this.growthLeft == 0 && ((this.control[insert >> 3] >> ((insert & 7) << 3)) & 255L) != 254L) {
                    int newCapacity = this.capacityMask;
                    // If at most 25/32 of the slots hold entries (e.g. 11 of 15), the used-up
                    // growth sits in deleted slots. Rehashing in place frees them without growing.
                    if (newCapacity > 8 && Long.compareUnsigned(this.size * 32L, newCapacity * 25L) <= 0) {
                        // Reclaim deleted slots by rehashing in place
                        long[] m2 = this.control;
                        int capacityMask2 = this.capacityMask;
                        Object[] keys1 = this.keys;
                        float[] values1 = this.values;
                        int groups = (capacityMask2 + 7) >> 3;
                        for (int i2 = 0; i2 < groups; i2++) {
                            long j2 = m2[i2] & -9187201950435737472L;
                            // Per byte, full bytes (high bit clear) become 0xFE, and empty or
                            // deleted bytes become 0x80. From here on, 0xFE marks entries still to
                            // be placed. 0x7F + 0x01 = 0x80 and 0xFF + 0 = 0xFF, so no carry
                            // crosses bytes.
                            m2[i2] = (~j2 + (j2 >>> 7)) & -72340172838076674L;
                        }
                        int i4 = ArrayUtils.sizeOf(m2);
                        // Restores the sentinel that the conversion turned into 0x80, then
                        // refreshes the mirror long.
                        m2[i4 - 1] = (m2[i4 - 1] & 72057594037927935L) | 0xff00000000000000L;
                        m2[i4] = m2[0];
                        int i5 = 0;
                        while (i5 != capacityMask2) {
                            int controlHash2 = i5 >> 3;
                            int off2 = (i5 & 7) << 3;
                            long j4 = (m2[controlHash2] >> off2) & 255L;
                            if (j4 == 128L || j4 != 254L) {
                                i5++;
                                continue;
                            }
                            Object obj = keys1[i5];
                            int hash4 = (obj != null ? obj.hashCode() : 0) * -862048943;
                            int hash5 = hash4 ^ (hash4 << 16);
                            int insert2 = findInsertSlot(hash5 >>> 7);
                            int home = (hash5 >>> 7) & capacityMask2;
                            // If the target lies in the same 8-slot probe group from the home slot
                            // as the current slot, lookups reach both equally early. The entry
                            // then stays put and only gets its hash byte back. E.g. home 3,
                            // current 5, target 9 are both group 0.
                            if (((insert2 - home) & capacityMask2) / 8 == ((i5 - home) & capacityMask2) / 8) {
                                m2[controlHash2] = ((long) (hash5 & 127) << off2) | (m2[controlHash2] & ~(255L << off2));
                                // Keeps the bytes after the sentinel equal to the first slots,
                                // with the mirror's top byte empty.
                                m2[m2.length - 1] = (m2[0] & 72057594037927935L) | 0x8000000000000000L;
                                i5++;
                                continue;
                            }
                            int controlHash8 = insert2 >> 3;
                            long j7 = m2[controlHash8];
                            int off4 = (insert2 & 7) << 3;
                            // For an empty target, move the entry and free its old slot.
                            if (((j7 >> off4) & 255L) == 128L) {
                                m2[controlHash8] = (~(255L << off4) & j7) | ((long) (hash5 & 127) << off4);
                                m2[controlHash2] = (m2[controlHash2] & ~(255L << off2)) | (128L << off2);
                                keys1[insert2] = keys1[i5];
                                keys1[i5] = null;
                                values1[insert2] = values1[i5];
                                values1[i5] = 0.0f;
                            } else {
                                m2[controlHash8] = ((long) (hash5 & 127) << off4) | (~(255L << off4) & j7);
                                Object obj2 = keys1[insert2];
                                keys1[insert2] = keys1[i5];
                                keys1[i5] = obj2;
                                float f = values1[insert2];
                                values1[insert2] = values1[i5];
                                values1[i5] = f;
                                // The target held another unplaced entry, so the two are swapped
                                // and this slot is rerun for the entry swapped in.
                                i5--;
                            }
                            m2[m2.length - 1] = (m2[0] & 72057594037927935L) | 0x8000000000000000L;
                            i5++;
                        }
                        this.growthLeft = CapacityUtils.loadLimit(this.capacityMask) - this.size;
                    } else {
                        // Grow and move every live entry into the new storage
                        int controlHash12 = CapacityUtils.nextCapacity(this.capacityMask);
                        long[] oldControl = this.control;
                        Object[] oldKeys = this.keys;
                        float[] oldValues = this.values;
                        int oldCapacity = this.capacityMask;
                        allocate(controlHash12);
                        long[] newControl = this.control;
                        Object[] newKeys = this.keys;
                        float[] newValues = this.values;
                        int newCapacity2 = this.capacityMask;
                        for (int i14 = 0; i14 < oldCapacity; i14++) {
                            // Bytes below 128 are full slots. They are reinserted without equality
                            // checks because the keys are already distinct.
                            if (((oldControl[i14 >> 3] >> ((i14 & 7) << 3)) & 255L) < 128L) {
                                Object obj3 = oldKeys[i14];
                                int hash7 = (obj3 != null ? obj3.hashCode() : 0) * -862048943;
                                int hash8 = hash7 ^ (hash7 << 16);
                                // findInsertSlot now probes the new control array, since allocate
                                // replaced it.
                                int insert3 = findInsertSlot(hash8 >>> 7);
                                int controlHash13 = insert3 >> 3;
                                int off9 = (insert3 & 7) << 3;
                                // Writes the slot's long and its mirror. With capacity 15, slot 2
                                // gives ((2 - 7) & 15) + 7 = 18, which is long 2. Slot 9 gives 9,
                                // the same long.
                                newControl[(((insert3 - 7) & newCapacity2) + (newCapacity2 & 7)) >> 3] = newControl[controlHash13] =
                                        (newControl[controlHash13] & ~(255L << off9)) | ((long) (hash8 & 127) << off9);
                                newKeys[insert3] = obj3;
                                newValues[insert3] = oldValues[i14];
                            }
                        }
                    }
                    // Storage changed, so the slot found earlier no longer applies.
                    insert = findInsertSlot(hash3);
                }
                this.size++;
                int growthLeft = this.growthLeft;
                long[] data5 = this.control;
                int ctrlIndex = insert >> 3;
                long a3 = data5[ctrlIndex];
                int shift = (insert & 7) << 3;
                // Only filling an empty slot lowers growthLeft.
                int emptyBit = ((a3 >> shift) & 255L) == 128L ? 1 : 0;
                this.growthLeft = growthLeft - emptyBit;
                int m5 = this.capacityMask;
                data5[(((insert - 7) & m5) + (m5 & 7)) >> 3] = data5[ctrlIndex] =
                        (a3 & ~(255L << shift)) | ((long) controlHash << shift);
                this.keys[insert] = key;
                this.values[insert] = value;
                return;
            }
            s += 8;
            i = (i + s) & capacityMask1;
        }
    }

    @Override
    public final boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof ObjectFloatMap)) {
            return false;
        }
        ObjectFloatMap objectFloatMap = (ObjectFloatMap) o;
        // Keys are distinct, so equal sizes plus every entry here found with an equal value in o
        // means both maps hold the same entries.
        if (objectFloatMap.size != this.size) {
            return false;
        }
        Object[] keys = this.keys;
        float[] values = this.values;
        long[] control = this.control;
        int controlIndex = control.length - 2;
        if (controlIndex >= 0) {
            int controlCache = 0;
            while (true) {
                long c = control[controlCache];
                // Skips a group whose eight bytes are all empty or deleted.
                if ((~c << 7 & c & -9187201950435737472L) != -9187201950435737472L) {
                    // This is 8 for every group but the last and 7 for the last, which leaves out
                    // the sentinel byte.
                    int l = 8 - (~(controlCache - controlIndex) >>> 31);
                    long mask = c;
                    for (int j = 0; j < l; j++) {
                        if ((mask & 255L) < 128L) {
                            int i3 = (controlCache << 3) + j;
                            Object obj = keys[i3];
                            float f = values[i3];
                            int a = objectFloatMap.indexOf(obj);
                            if (a < 0 || f != objectFloatMap.values[a]) {
                                return false;
                            }
                        }
                        mask >>= 8;
                    }
                    if (l != 8) {
                        return true;
                    }
                }
                if (controlCache != controlIndex) {
                    controlCache++;
                } else {
                    return true;
                }
            }
        } else {
            return true;
        }
    }

    @Override
    public final int hashCode() {
        Object[] keys = this.keys;
        float[] values = this.values;
        long[] control = this.control;
        int controlIndex = control.length - 2;
        if (controlIndex < 0) {
            return 0;
        }
        int j = 0;
        int controlCache = 0;
        while (true) {
            long c = control[controlCache];
            if ((~c << 7 & c & -9187201950435737472L) != -9187201950435737472L) {
                int l = 8 - (~(controlCache - controlIndex) >>> 31);
                long mask = c;
                for (int i = 0; i < l; i++) {
                    if ((mask & 255L) < 128L) {
                        int i4 = (controlCache << 3) + i;
                        Object obj = keys[i4];
                        float a2 = values[i4];
                        int j2 = obj != null ? obj.hashCode() : 0;
                        int l3 = Float.hashCode(a2);
                        // Summing per-entry hashes makes the result independent of slot order.
                        j += l3 ^ j2;
                    }
                    mask >>= 8;
                }
                if (l != 8) {
                    return j;
                }
            }
            if (controlCache == controlIndex) {
                return j;
            }
            controlCache++;
        }
    }

    @Override
    public final String toString() {
        if (this.size == 0) {
            return "{}";
        }
        StringBuilder builder = new StringBuilder();
        builder.append('{');
        Object[] keys = this.keys;
        float[] values = this.values;
        long[] control = this.control;
        int controlIndex = control.length - 2;
        int j = 0;
        if (controlIndex >= 0) {
            int controlCache = 0;
            while (true) {
                long c = control[controlCache];
                if ((~c << 7 & c & -9187201950435737472L) != -9187201950435737472L) {
                    int l = 8 - (~(controlCache - controlIndex) >>> 31);
                    long j2 = c;
                    for (int i = 0; i < l; i++) {
                        if ((j2 & 255L) < 128L) {
                            int i4 = (controlCache << 3) + i;
                            Object obj = keys[i4];
                            float f = values[i4];
                            // A map stored as its own key prints as "(this)" instead of recursing
                            // into toString.
                            if (obj == this) {
                                obj = "(this)";
                            }
                            builder.append(obj);
                            builder.append("=");
                            builder.append(f);
                            j++;
                            // Counting against size puts a separator after every entry except the
                            // last.
                            if (j < this.size) {
                                builder.append(", ");
                            }
                        }
                        j2 >>= 8;
                    }
                    if (l != 8) {
                        break;
                    }
                }
                if (controlCache != controlIndex) {
                    controlCache++;
                } else {
                    break;
                }
            }
        }
        builder.append('}');
        return builder.toString();
    }
}
