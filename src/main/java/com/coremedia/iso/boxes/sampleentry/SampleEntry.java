/*
 * Interface for a sample entry that is both a box and a container of child boxes. It re-declares
 * the Box and Container methods for sizing, parsing, writing and child lookup, and adds a data
 * reference index, an offset and a setter that replaces the child list.
 */
package com.coremedia.iso.boxes.sampleentry;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.WritableByteChannel;
import java.util.List;

import com.coremedia.iso.BoxParser;
import com.coremedia.iso.boxes.Box;
import com.coremedia.iso.boxes.Container;
import com.googlecode.mp4parser.DataSource;

public interface SampleEntry extends Box, Container {

    @Override
    Container getParent();

    @Override
    String getType();

    /**
     * @return the size of the complete box including all child elements
     */
    @Override
    long getSize();

    @Override
    <T extends Box> List<T> getBoxes(Class<T> clazz);


    @Override
    List<Box> getBoxes();


    @Override
    <T extends Box> List<T> getBoxes(Class<T> clazz, boolean recursive);


    /**
     * In the ISO base media file format, the data reference index selects an entry of the track's
     * data reference box.
     */
    int getDataReferenceIndex();

    void setDataReferenceIndex(int dataReferenceIndex);

    @Override
    void getBox(WritableByteChannel os) throws IOException;

    @Override
    void parse(DataSource dataSource, ByteBuffer header, long contentSize, BoxParser boxParser) throws IOException;

    @Override
    ByteBuffer getByteBuffer(long startPosition, long size) throws IOException;

    @Override
    void setParent(Container parent);

    long getOffset();

    void setBoxes(List<Box> boxes);

    @Override
    void writeContainer(WritableByteChannel writableByteChannel) throws IOException;
}
