package app.task;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import kotlin.jvm.internal.Reflection;
import kotlinx.serialization.PolymorphicSerializer;
import kotlinx.serialization.descriptors.SerialDescriptor;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DbQueryTaskTest {
    @Test
    public void polymorphicDescriptorMatchesTheLibrary() {
        // The serializer is polymorphic over Runnable; DbQueryTask with argument 4 must return
        // exactly this serializer's descriptor, equal to the library's own.
        PolymorphicSerializer serializer = new PolymorphicSerializer(Reflection.getOrCreateKotlinClass(Runnable.class));
        SerialDescriptor descriptor = (SerialDescriptor) new DbQueryTask(serializer, 4).invoke();
        assertEquals(serializer.getDescriptor(), descriptor);
        // In a polymorphic descriptor, element 1 is the value element, and its serial name is
        // Polymorphic<simple class name>.
        assertEquals("kotlinx.serialization.Polymorphic<Runnable>", descriptor.getElementDescriptor(1).getSerialName());
    }
}
