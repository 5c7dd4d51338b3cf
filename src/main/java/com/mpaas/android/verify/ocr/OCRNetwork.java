/*
 * Encrypts OCR metadata and the card image and sends them to the verification RPC service. verify
 * makes a fresh key for each call and encrypts the payload with it. It then encrypts that key with
 * an RSA public key read from assets, signs the ciphertexts and wraps everything in a
 * ZimOCRRequest carrying the certifyId. The constructor sets up the RPC service once, and verify
 * returns the response synchronously, so OCRService calls it from its worker thread.
 */
package com.mpaas.android.verify.ocr;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alipay.android.phone.mobilecommon.rpc.AESEncrypt;
import com.alipay.android.phone.mobilecommon.rpc.RSAEncrypt;
import com.alipay.bis.common.service.facade.gw.zim.ZimOCRRequest;
import com.alipay.bis.common.service.facade.gw.zim.ZimOCRResponse;
import com.alipay.face.utils.Hash;
import com.alipay.zoloz.android.net.FaceVerifyRpcService;

import java.nio.charset.Charset;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class OCRNetwork {

    public final FaceVerifyRpcService rpcService;
    public final Context context;

    public OCRNetwork(Context context, String env) {
        this.context = context;
        this.rpcService = FaceVerifyRpcService.setupRpcService(context, env);
    }

    public ZimOCRResponse verify(String certifyId, String meta, String type, byte[] image) {
        // These 16 random bytes are the symmetric key for all three AES encryptions in this call,
        // so no two requests share a key.
        byte[] md5Key = MiscUtil.random(16);
        String publicKeyStr = publicKeyForEncrypt(context);
        try {
            String encryptedKey = MiscUtil.base64Encode(RSAEncrypt.encrypt(RSAEncrypt.loadPublicKeyByStr(publicKeyStr), md5Key));
            String encryptedContent = MiscUtil.base64Encode(AESEncrypt.encrypt(meta.getBytes(Charset.forName("UTF-8")), md5Key));
            String encryptedImage = MiscUtil.base64Encode(AESEncrypt.encrypt(image, md5Key));
            // The signature hashes the Base64 meta ciphertext, the Base64 raw key and the Base64
            // image ciphertext, concatenated in that order; changing the order or the encoding
            // changes the hash.
            String sign = Hash.md5(encryptedContent + MiscUtil.base64Encode(md5Key) + encryptedImage);
            ZimOCRRequest.ZimOCRData data = new ZimOCRRequest.ZimOCRData();
            data.setImage(encryptedImage);
            data.setType(type);
            data.setMeta(encryptedContent);
            data.setSign(sign);
            ZimOCRRequest request = new ZimOCRRequest();
            String dataString = JSON.toJSONString(data);
            request.setContent(dataString);
            request.setContentSig(encryptedKey);
            request.setCertifyId(certifyId);
            return rpcService.ocr(request);
        } catch (NoSuchAlgorithmException | InvalidKeySpecException | NoSuchPaddingException |
                 IllegalBlockSizeException | BadPaddingException | InvalidKeyException e) {
            // Checked key-loading and cipher failures surface as an unchecked exception, which
            // OCRService's final catch reports to the callback with code 9999.
            throw new RuntimeException("Encrypt error");
        }
    }

    public static String publicKeyForEncrypt(Context context) {
        return MiscUtil.readAssetsFile(context, "future-key-public.key");
    }
}
