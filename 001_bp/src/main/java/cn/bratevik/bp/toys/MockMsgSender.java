/*
 * Logs each message instead of delivering it. init keeps the sender parameters. send checks the
 * argument count against the template's declared arguments, then logs the phone, the parameters,
 * the template and each name-value pair, and always reports success.
 */
package cn.bratevik.bp.toys;

import cn.bratevik.toys.msg.AbstractMsgSender;
import cn.bratevik.toys.msg.MsgTemplate;

import java.util.Arrays;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Mock 短信发送器实现，只 Log 打印发送信息，不实现真正的发送功能
 */
public class MockMsgSender extends AbstractMsgSender {

    private static final Logger log = LoggerFactory.getLogger(MockMsgSender.class);

    private Map<String, String> params;

    @Override
    public void init(Map<String, String> params) throws MsgSenderInitException {
        log.info("初始化：" + params);
        this.params = params;
    }

    @Override
    public boolean send(String phone, MsgTemplate template, String ... tmplArgs) {
        String[] tmplArgDefs = template.getTmplArgs();
        // The counts must match exactly; for example, a template that declares two arguments,
        // called with one, throws IllegalArgumentException listing both arrays.
        if (tmplArgDefs.length != tmplArgs.length) {
            throw new IllegalArgumentException("参数个数不匹配，" +
                    "模板参数：" + Arrays.toString(tmplArgDefs) + "，实际入参：" + Arrays.toString(tmplArgs));
        }
        StringBuilder sb = new StringBuilder("发送短信到 [")
                .append(phone)
                .append("] 发送器 ")
                .append(params)
                .append(" 模板 [")
                .append(template.getName())
                .append(": ")
                .append(template.getTmplValue())
                .append("] 参数 [");
        // Pairs each declared name with the value at the same index and separates the pairs with
        // commas, for example "code: 123456, minutes: 5".
        for (int i = 0; i < tmplArgDefs.length; i++) {
            sb.append(tmplArgDefs[i]).append(": ").append(tmplArgs[i]);
            if (i < tmplArgDefs.length - 1) {
                sb.append(", ");
            }
        }
        sb.append("]");
        log.info(sb.toString());
        return true;
    }

}
