package com.synoren.util;

import com.amazonaws.auth.BasicAWSCredentials;

/**
 * The AWS credentials for the avatar uploads (S3) and push endpoints (SNS). They come from the
 * settings synoren.aws.accessKey and synoren.aws.secretKey (system properties); the app holds no
 * key of its own, and without the settings it uses harmless local placeholders.
 */
public class AWSCredentials {

    private AWSCredentials() {
    }

    public static BasicAWSCredentials getBasicAwsCredentials() {
        return new BasicAWSCredentials(
                System.getProperty("synoren.aws.accessKey", "local-access-key"),
                System.getProperty("synoren.aws.secretKey", "local-secret-key"));
    }
}
