package app.transcode;

import app.bytes.BytesResource;
import app.engine.Resource;
import app.gif.GifDrawable;
import app.load.Options;
import app.util.ByteBufferUtil;

import java.nio.ByteBuffer;

/**
 * An {@link ResourceTranscoder} that converts {@link GifDrawable}s into byte arrays.
 */
public class GifBytesTranscoder implements ResourceTranscoder<GifDrawable, byte[]> {

  @Override
  public Resource<byte[]> transcode(Resource<GifDrawable> toTranscode, Options options) {
    GifDrawable gifData = toTranscode.get();
    ByteBuffer byteBuffer = gifData.getBuffer();
    // Options are ignored; the drawable's buffer is turned into a byte array and wrapped as a
    // resource.
    return new BytesResource(ByteBufferUtil.toBytes(byteBuffer));
  }
}
