/*
 * Implements an open-addressing hash map from object keys to float values. It keeps one control
 * byte per slot, packed eight to a long, beside parallel key and value arrays. Lookups and inserts
 * mix the key's hash, use its low seven bits as a tag and the rest as the probe start, then test
 * eight control bytes at a time with word-wide bit tricks. The probe steps forward by 8, 16, 24
 * and so on until an empty byte ends it. put either overwrites a matching key or claims a free
 * slot; when its growth budget is spent, it first rehashes in place or grows through allocate.
 * equals, hashCode and toString walk the control longs group by group and visit only occupied
 * bytes.
 */
package unnamed;

import java.util.Arrays;

public final class ObjectFloatMap {
    /**
     * Control byte values: below 128 means occupied and holds the key's 7-bit tag, 128 means
     * empty, 254 is reusable without costing growth (and during in-place rehash marks an entry
     * still to be moved), and 255 marks the end at index capacityMask.
     */
    public long[] control = CapacityUtils.EMPTY_LONGS;
    public Object[] keys = EmptyObjects.EMPTY_OBJECTS;
    public float[] values = EmptyFloats.EMPTY_FLOATS;
    /**
     * Serves both as the length of keys and values and as the mask applied to probe positions; it
     * is 0 for an unallocated table.
     */
    public int capacityMask;
    public int size;
    /**
     * Counts how many more inserts into empty slots put allows before it must rehash or grow.
     */
    public int growthLeft;

    public ObjectFloatMap(int size) {
        // If reject returns, the throw null raises a NullPointerException, so a negative size
        // never reaches allocate.
        if (size < 0) {
            Preconditions.reject("Capacity must be a positive value.");
            throw null;
        }
        allocate(CapacityUtils.capacityForSize(size));
    }

    /**
     * Returns the first slot from hash1 whose byte is 128 or 254. The loop has no other exit, so
     * the table must hold at least one such byte.
     */
    public final int findInsertSlot(int hash1) {
        int capacityMask = this.capacityMask;
        int i = hash1 & capacityMask;
        int s = 0;
        while (true) {
            long[] data = this.control;
            int longIndex = i >> 3;
            int off = (i & 7) << 3;
            long a = data[longIndex] >>> off;
            // Builds the 8-byte window starting at slot i across two longs. When off is 0, Java
            // shifts by 64 as by 0, and the sign mask (0) drops that term. Example: i=13 gives
            // bytes 13–15 from long 1 and 16–20 from long 2.
            long b = ((data[longIndex + 1] << 64 - off) & (-(long) off >> 63)) | a;
            // Flags bytes with the top bit set and the low bit clear: 128 and 254 match, while 255
            // and occupied bytes do not.
            long mask = b & (~b << 7) & -9187201950435737472L;
            if (mask != 0) {
                // Trailing zeros divided by 8 give the byte offset in the window; masking wraps a
                // hit in the copied bytes past the end back to the front slots.
                return (i + (Long.numberOfTrailingZeros(mask) >> 3)) & capacityMask;
            }
            s += 8;
            i = (i + s) & capacityMask;
        }
    }

    public final int indexOf(Object key) {
        int s = 0;
        // Multiplies by a fixed constant and folds the low half into the high half; put and both
        // rehash paths repeat this exact mixing, so it must stay identical everywhere. A null key
        // hashes as 0.
        int spread = (key != null ? key.hashCode() : 0) * -862048943;
        int hash = spread ^ (spread << 16);
        int controlHash = hash & 127;
        int capacityMask = this.capacityMask;
        int i = hash >>> 7;
        while (true) {
            int slot = i & capacityMask;
            long[] data = this.control;
            int longIndex = slot >> 3;
            int off = (slot & 7) << 3;
            long a = data[longIndex] >>> off;
            long b = ((data[longIndex + 1] << 64 - off) & (-(long) off >> 63)) | a;
            long m = controlHash * 72340172838076673L ^ b;
            // The XOR turns bytes equal to the tag into zero, and this expression flags zero
            // bytes. It can flag false neighbours, so each candidate is confirmed with
            // ObjectEquality.equal; matches &= matches - 1 then drops the lowest flag.
            for (long matches = ~m & (m - 72340172838076673L) & -9187201950435737472L; matches != 0; matches &= matches - 1) {
                int index = ((Long.numberOfTrailingZeros(matches) >> 3) + slot) & capacityMask;
                if (ObjectEquality.equal(this.keys[index], key)) {
                    return index;
                }
            }
            // Flags only bytes equal to 128, so probing passes over 254 and 255 and can still find
            // entries placed beyond a reused slot; one empty byte proves the key is absent.
            long empties = b & (~b << 6) & -9187201950435737472L;
            if (empties != 0) {
                return -1;
            }
            s += 8;
            // i is left unmasked here and masked at the top of the next pass.
            i = slot + s;
        }
    }

    /**
     * Replaces all three arrays with fresh empty ones and leaves size alone; callers that need the
     * old entries must hold the old arrays first.
     */
    public final void allocate(int newCapacity) {
        long[] control;
        // newCapacity 0 gives mask 0 and the shared empty arrays.
        int capacityMask = newCapacity > 0 ? Math.max(7, CapacityUtils.nextPowerOfTwo(newCapacity)) : 0;
        this.capacityMask = capacityMask;
        if (capacityMask == 0) {
            control = CapacityUtils.EMPTY_LONGS;
        } else {
            // Example: mask 15 needs (30 & ~7) >> 3 = 3 longs, or 24 bytes: slots 0–14, the end
            // byte at 15, and a copy of the first group so a window near the end reads without
            // wrapping.
            int size = ((capacityMask + 15) & (~7)) >> 3;
            long[] data = new long[size];
            // Sets every control byte to 128, so all slots start empty.
            Arrays.fill(data, 0, size, -9187201950435737472L);
            control = data;
        }
        this.control = control;
        int sentinelLong = capacityMask >> 3;
        // Writes 0xFF into the byte of slot index capacityMask as the end sentinel.
        long mask = 255L << ((capacityMask & 7) << 3);
        long value = control[sentinelLong];
        control[sentinelLong] = (value & ~mask) | mask;
        // The budget subtracts the current size, so entries moved in during a grow are already
        // accounted for.
        this.growthLeft = CapacityUtils.loadLimit(this.capacityMask) - this.size;
        this.keys = new Object[capacityMask];
        this.values = new float[capacityMask];
    }

    /**
     * key.hashCode() is called directly, so a null key throws a NullPointerException; an existing
     * equal key gets its value replaced.
     */
    public final void put(String key, float value) {
        int spread = key.hashCode() * -862048943;
        int hash = spread ^ (spread << 16);
        int hash1 = hash >>> 7;
        int controlHash = hash & 127;
        int capacityMask = this.capacityMask;
        int i = hash1 & capacityMask;
        int s = 0;
        while (true) {
            long[] data = this.control;
            int longIndex = i >> 3;
            int off = (i & 7) << 3;
            long a = data[longIndex] >>> off;
            long b = ((-(long) off >> 63) & (data[longIndex + 1] << 64 - off)) | a;
            long m = b ^ controlHash * 72340172838076673L;
            long matches = (m - 72340172838076673L) & ~m & -9187201950435737472L;
            while (matches != 0) {
                int index = ((Long.numberOfTrailingZeros(matches) >> 3) + i) & capacityMask;
                if (ObjectEquality.equal(this.keys[index], key)) {
                    this.keys[index] = key;
                    this.values[index] = value;
                    return;
                }
                matches &= matches - 1;
            }
            // An empty byte means the key is absent, so the insert path starts.
            long empties = b & (~b << 6) & -9187201950435737472L;
            if (empties != 0) {
                // May return an earlier reusable 254 slot rather than the empty byte just seen.
                int insert = findInsertSlot(hash1);
                // Room is needed only when the budget is spent and the chosen slot is empty,
                // because reusing a 254 slot costs nothing.
                if (this.growthLeft == 0 && ((this.control[insert >> 3] >> ((insert & 7) << 3)) & 255L) != 254L) {
                    int capacity = this.capacityMask;
                    // Rehashes in place when the mask exceeds 8 and size is at most 25/32 of it.
                    // Example with mask 15: 15*25 = 375, so a size of 11 (352) rehashes in place
                    // while 12 (384) grows.
                    if (capacity > 8 && Long.compareUnsigned(this.size * 32L, capacity * 25L) <= 0) {
                        // Reclaim deleted slots by rehashing in place
                        long[] control = this.control;
                        int slotCount = this.capacityMask;
                        Object[] keys = this.keys;
                        float[] values = this.values;
                        int groups = (slotCount + 7) >> 3;
                        for (int group = 0; group < groups; group++) {
                            long highBits = control[group] & -9187201950435737472L;
                            // Per byte, an occupied byte (top bit clear) becomes 254 and any byte
                            // with the top bit set becomes 128. Example: 0x05 becomes 0xFF & 0xFE
                            // = 254, and 0x80 becomes 0x7F + 0x01 = 128, with no carry between
                            // bytes.
                            control[group] = (~highBits + (highBits >>> 7)) & -72340172838076674L;
                        }
                        int lastIndex = ArrayUtils.sizeOf(control);
                        control[lastIndex - 1] = (control[lastIndex - 1] & 72057594037927935L) | 0xff00000000000000L;
                        control[lastIndex] = control[0];
                        int slot = 0;
                        while (slot != slotCount) {
                            int slotLong = slot >> 3;
                            int slotShift = (slot & 7) << 3;
                            long slotByte = (control[slotLong] >> slotShift) & 255L;
                            // Only bytes equal to 254 are entries waiting to be moved; all other
                            // bytes are skipped.
                            if (slotByte == 128L || slotByte != 254L) {
                                slot++;
                                continue;
                            }
                            Object obj = keys[slot];
                            int entrySpread = (obj != null ? obj.hashCode() : 0) * -862048943;
                            int entryHash = entrySpread ^ (entrySpread << 16);
                            // This search now also treats the pending 254 bytes as free.
                            int target = findInsertSlot(entryHash >>> 7);
                            int home = (entryHash >>> 7) & slotCount;
                            // An entry whose target lies in the same 8-slot probe group, counted
                            // from its home, stays where it is and only gets its tag back.
                            // Example: home 3, slot 5 and target 4 give 1/8 == 2/8, so it stays.
                            if (((target - home) & slotCount) / 8 == ((slot - home) & slotCount) / 8) {
                                control[slotLong] = ((long) (entryHash & 127) << slotShift) | (control[slotLong] & ~(255L << slotShift));
                                // Keeps the final long in step with the first long after a control
                                // byte changes.
                                control[control.length - 1] = (control[0] & 72057594037927935L) | 0x8000000000000000L;
                                slot++;
                                continue;
                            }
                            int targetLong = target >> 3;
                            long targetBytes = control[targetLong];
                            int targetShift = (target & 7) << 3;
                            // When the target is empty, the entry moves there and its old slot
                            // becomes empty, with the key reference cleared.
                            if (((targetBytes >> targetShift) & 255L) == 128L) {
                                control[targetLong] = (~(255L << targetShift) & targetBytes) | ((long) (entryHash & 127) << targetShift);
                                control[slotLong] = (control[slotLong] & ~(255L << slotShift)) | (128L << slotShift);
                                keys[target] = keys[slot];
                                keys[slot] = null;
                                values[target] = values[slot];
                                values[slot] = 0.0f;
                            } else {
                                control[targetLong] = ((long) (entryHash & 127) << targetShift) | (~(255L << targetShift) & targetBytes);
                                Object swappedKey = keys[target];
                                keys[target] = keys[slot];
                                keys[slot] = swappedKey;
                                float swappedValue = values[target];
                                values[target] = values[slot];
                                values[slot] = swappedValue;
                                // The target held another pending entry, which is now swapped into
                                // this slot, so slot-- makes the next pass handle it.
                                slot--;
                            }
                            control[control.length - 1] = (control[0] & 72057594037927935L) | 0x8000000000000000L;
                            slot++;
                        }
                        // Moved entries no longer leave 254 bytes behind, so the budget is
                        // computed afresh.
                        this.growthLeft = CapacityUtils.loadLimit(this.capacityMask) - this.size;
                    } else {
                        // Grow and move every live entry into the new storage
                        int newCapacity = CapacityUtils.nextCapacity(this.capacityMask);
                        long[] oldControl = this.control;
                        Object[] oldKeys = this.keys;
                        float[] oldValues = this.values;
                        int oldCapacity = this.capacityMask;
                        // allocate swaps in the new arrays, so findInsertSlot below probes the new
                        // table while the old ones are read from locals.
                        allocate(newCapacity);
                        long[] newControl = this.control;
                        Object[] newKeys = this.keys;
                        float[] newValues = this.values;
                        int newMask = this.capacityMask;
                        for (int slot = 0; slot < oldCapacity; slot++) {
                            // Only bytes below 128 hold entries; empty, reusable and end bytes are
                            // skipped.
                            if (((oldControl[slot >> 3] >> ((slot & 7) << 3)) & 255L) < 128L) {
                                Object oldKey = oldKeys[slot];
                                int entrySpread = (oldKey != null ? oldKey.hashCode() : 0) * -862048943;
                                int entryHash = entrySpread ^ (entrySpread << 16);
                                int target = findInsertSlot(entryHash >>> 7);
                                int targetLong = target >> 3;
                                int targetShift = (target & 7) << 3;
                                // Stores the updated long both in place and at the copy index.
                                // With mask 15, slots 0–6 map to long 2 past the end byte, and
                                // other slots map back to their own long.
                                newControl[(((target - 7) & newMask) + (newMask & 7)) >> 3] = newControl[targetLong] =
                                        (newControl[targetLong] & ~(255L << targetShift)) | ((long) (entryHash & 127) << targetShift);
                                newKeys[target] = oldKey;
                                newValues[target] = oldValues[slot];
                            }
                        }
                    }
                    // The table changed, so the insert slot is searched again.
                    insert = findInsertSlot(hash1);
                }
                this.size++;
                int growthLeft = this.growthLeft;
                long[] currentControl = this.control;
                int ctrlIndex = insert >> 3;
                long controlBytes = currentControl[ctrlIndex];
                int shift = (insert & 7) << 3;
                // Only claiming a 128 slot lowers growthLeft.
                int emptyBit = ((controlBytes >> shift) & 255L) == 128L ? 1 : 0;
                this.growthLeft = growthLeft - emptyBit;
                int currentMask = this.capacityMask;
                currentControl[(((insert - 7) & currentMask) + (currentMask & 7)) >> 3] = currentControl[ctrlIndex] =
                        (controlBytes & ~(255L << shift)) | ((long) controlHash << shift);
                this.keys[insert] = key;
                this.values[insert] = value;
                return;
            }
            s += 8;
            i = (i + s) & capacityMask;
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
        ObjectFloatMap other = (ObjectFloatMap) o;
        // Different sizes end the comparison early; otherwise each live entry here must be found
        // in the other map.
        if (other.size != this.size) {
            return false;
        }
        Object[] keys = this.keys;
        float[] values = this.values;
        long[] control = this.control;
        // Leaves out the final long, which copies the first group.
        int lastGroup = control.length - 2;
        if (lastGroup >= 0) {
            int group = 0;
            while (true) {
                long c = control[group];
                // Skips a group whose bytes are all 128 or 254, since it holds no entries.
                if ((~c << 7 & c & -9187201950435737472L) != -9187201950435737472L) {
                    // Gives 8 for every group except the last, which gets 7 because its eighth
                    // byte is the end byte. Example with lastGroup 1: group 0 gives ~(-1)>>>31 = 0
                    // and so 8, while group 1 gives 1 and so 7.
                    int groupSize = 8 - (~(group - lastGroup) >>> 31);
                    long bytes = c;
                    for (int j = 0; j < groupSize; j++) {
                        if ((bytes & 255L) < 128L) {
                            int slot = (group << 3) + j;
                            Object obj = keys[slot];
                            float value = values[slot];
                            int otherSlot = other.indexOf(obj);
                            // Uses float !=, so a NaN value never matches, while 0.0 and -0.0 do.
                            if (otherSlot < 0 || value != other.values[otherSlot]) {
                                return false;
                            }
                        }
                        bytes >>= 8;
                    }
                    if (groupSize != 8) {
                        return true;
                    }
                }
                if (group != lastGroup) {
                    group++;
                } else {
                    return true;
                }
            }
        } else {
            // Fewer than two control longs means no slots, and the sizes already matched.
            return true;
        }
    }

    @Override
    public final int hashCode() {
        Object[] keys = this.keys;
        float[] values = this.values;
        long[] control = this.control;
        int lastGroup = control.length - 2;
        if (lastGroup < 0) {
            return 0;
        }
        int hash = 0;
        int group = 0;
        while (true) {
            long c = control[group];
            if ((~c << 7 & c & -9187201950435737472L) != -9187201950435737472L) {
                int groupSize = 8 - (~(group - lastGroup) >>> 31);
                long bytes = c;
                for (int i = 0; i < groupSize; i++) {
                    if ((bytes & 255L) < 128L) {
                        int slot = (group << 3) + i;
                        Object obj = keys[slot];
                        float value = values[slot];
                        int keyHash = obj != null ? obj.hashCode() : 0;
                        int valueHash = Float.hashCode(value);
                        // Sums key hash XOR value hash for each entry; addition ignores order, so
                        // slot layout does not change the result.
                        hash += valueHash ^ keyHash;
                    }
                    bytes >>= 8;
                }
                if (groupSize != 8) {
                    return hash;
                }
            }
            if (group == lastGroup) {
                return hash;
            }
            group++;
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
        int lastGroup = control.length - 2;
        int count = 0;
        if (lastGroup >= 0) {
            int group = 0;
            while (true) {
                long c = control[group];
                if ((~c << 7 & c & -9187201950435737472L) != -9187201950435737472L) {
                    int groupSize = 8 - (~(group - lastGroup) >>> 31);
                    long bytes = c;
                    for (int i = 0; i < groupSize; i++) {
                        if ((bytes & 255L) < 128L) {
                            int slot = (group << 3) + i;
                            Object obj = keys[slot];
                            float value = values[slot];
                            // Printing the map itself would call toString again without end, so a
                            // placeholder is printed instead.
                            if (obj == this) {
                                obj = "(this)";
                            }
                            builder.append(obj);
                            builder.append("=");
                            builder.append(value);
                            count++;
                            // Compares against size so that no separator follows the last entry.
                            if (count < this.size) {
                                builder.append(", ");
                            }
                        }
                        bytes >>= 8;
                    }
                    if (groupSize != 8) {
                        break;
                    }
                }
                if (group != lastGroup) {
                    group++;
                } else {
                    break;
                }
            }
        }
        builder.append('}');
        return builder.toString();
    }
}
